/*
 * Shows the demo account's unit list and lets the user switch every unit on or off at once. On
 * view creation it either asks a remote service for demo credentials, which onGetFinished stores
 * before starting a unit search, or starts the search at once with the stored login. Each search
 * result comes in through createLinearLayout, which merges it into mList and rebuilds the screen
 * through addScrollView and unitGrouping. The all-on and all-off buttons push a power value to
 * every unit and group, then a background thread runs setFailedCheck until no unit is still
 * setting. mCurrentOnImgId and mCurrentOffImgId serve both as the images to show and as the
 * buttons' selected state.
 */
package jp.co.peldarel.wwapp.view.demo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.DeviceType;
import jp.co.peldarel.dknetlib.core.data.NodeType;
import jp.co.peldarel.dknetlib.core.data.ProtocolType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKAdapterInfo;
import jp.co.peldarel.dknetlib.dk.data.DKLoginInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKNodeInfo;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.settings.EditUnits;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitlist.CreateUnitElement;
import jp.co.peldarel.wwapp.view.unitlist.Group;
import jp.co.peldarel.wwapp.view.unitlist.UnitSearch;

public class DemoFragment extends Fragment implements
		IRequestListener, View.OnClickListener{
	/**
	 * Built from the runtime class, so a subclass logs under its own class name.
	 */
	private final String TAG = this.getClass().getName();

	/**
	 * Compared with the stored login ID and password in onCreateView to tell whether the demo
	 * account is in use.
	 */
	private final static String DEMO_ID ="DEMO";
	private final static String DEMO_PW ="12345678";
	/**
	 * Key added to the credential request only when the manager reports the CN variant.
	 */
	private final static String DEMO_REG ="demoreg";
	/**
	 * Keys read from the response map in onGetFinished to get the demo ID and password.
	 */
	private final static String RESPONCE_DEMO_ID = "demoid";
	private final static String RESPONCE_DEMO_PW = "demopw";

	/**
	 * Assigned first in onCreateView, because setIconResource and every later call through the
	 * manager read it.
	 */
	private MainActivity mActivity;

	private TextView mUnitCountText;
	private TextView mRefreshTime;
	private ImageView mWarningIcon;
	private ImageView mPowOn;
	private ImageView mPowOff;
	private ImageButton mOpButton;

	private FrameLayout mBanner;
	private ImageView mBannerIcon;
	private TextView mBannerText;

	/**
	 * Drawable ids picked by region in setIconResource: On, Mix and Off images, Hld variants shown
	 * while pressed, Slct variants shown when selected.
	 */
	private int mIconOn;
	private int mIconOnHld;
	private int mIconOnSlct;
	private int mIconMix;
	private int mIconMixHld;
	private int mIconOff;
	private int mIconOffHld;
	private int mIconOffSlct;
	
	private ScrollView mScrollView;
	private LinearLayout mLinearLayout;

	/**
	 * Besides naming the image to restore after a press, these ids act as state: onClick ignores a
	 * press whose button already shows its Slct image.
	 */
	private int mCurrentOnImgId;
	private int mCurrentOffImgId;
	private LayoutInflater mInflater;

	private UnitSearch mUnitSearch;
	
	/**
	 * mList holds every unit shown. mNoneGroup is the subset shown outside groups and is rebuilt
	 * on each unitGrouping. mGroupList is keyed by group name and lasts across rebuilds; being a
	 * TreeMap, groups are laid out in name order.
	 */
	private ArrayList<CreateUnitElement> mList = new ArrayList<>();
	private ArrayList<CreateUnitElement> mNoneGroup = new ArrayList<>();
	private TreeMap<String, Group> mGroupList = new TreeMap<>();

	/* 電源設定の実行が何らかの原因で失敗した場合、このリストに格納されます。 */
	private ArrayList<CreateUnitElement> mFailedUnitList = new ArrayList<>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;

		mActivity = (MainActivity) getActivity();

		mInflater = inflater;
		
		setIconResource();
		
		view = mInflater.inflate(R.layout.unit_list_main, container, false);

		mBanner = (FrameLayout) view.findViewById(R.id.banner);

		mBannerIcon = (ImageView) view.findViewById(R.id.banner_icon);

		mBannerText = (TextView) view.findViewById(R.id.banner_text);

		mScrollView = (ScrollView) view.findViewById(R.id.scrollView);

		// Built in code rather than found in the layout; it is the one child that addScrollView
		// puts into mScrollView, so clearViews must empty both before it is added again.
		mLinearLayout = new LinearLayout(view.getContext());
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		mUnitCountText = (TextView) view.findViewById(R.id.topText);
		mRefreshTime = (TextView) view.findViewById(R.id.refresh_time);
		
		mWarningIcon = (ImageView) view.findViewById(R.id.warning);
		mWarningIcon.setImageResource(R.drawable.icon_warning);
		mWarningIcon.setVisibility(View.INVISIBLE);

		mPowOn = (ImageView) view.findViewById(R.id.all_on);
		mPowOn.setImageResource(mIconOn);
		mCurrentOnImgId = mIconOn;
		mPowOn.setOnClickListener(this);
		// Returning false lets the click listener still receive the tap. The current-image ids
		// start as the initial images and are updated by setPowIcon.
		mPowOn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finger dragged off the button gets the current image back; the event still
				// goes through the action checks below.
				if(!CommonFunction.isInsideOfView(event, v))
					/* 画像をカレント状態のものに戻す */
					mPowOn.setImageResource(mCurrentOnImgId);

				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// Pressing the on button while it shows the mixed image gives the mixed
					// pressed image instead of the plain pressed one.
					if(mCurrentOnImgId == mIconMix)
						mPowOn.setImageResource(mIconMixHld);
					else
						mPowOn.setImageResource(mIconOnHld);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					/* 50ms後にカレント画像へ戻す */
					new Thread(){
						@Override
						public void run() {
							try {
								sleep(50);
								MainActivity.mHandler.post(new Runnable() {
									@Override
									public void run() {
										mPowOn.setImageResource(mCurrentOnImgId);
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
					mPowOn.setImageResource(mCurrentOnImgId);
				}

				return false;
			}
		});

		mPowOff = (ImageView) view.findViewById(R.id.all_off);
		// The off button starts selected and the on button unselected, which setPowIcon later
		// corrects from the real unit states.
		mPowOff.setImageResource(mIconOffSlct);
		mCurrentOffImgId = mIconOffSlct;
		mPowOff.setOnClickListener(this);
		mPowOff.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!CommonFunction.isInsideOfView(event, v))
					/* 画像をカレント状態のものに戻す */
					mPowOff.setImageResource(mCurrentOffImgId);

				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mPowOff.setImageResource(mIconOffHld);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					/* 50ms後にカレント画像へ戻す */
					new Thread(){
						@Override
						public void run() {
							try {
								sleep(50);
								MainActivity.mHandler.post(new Runnable() {
									@Override
									public void run() {
										mPowOff.setImageResource(mCurrentOffImgId);
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
					mPowOff.setImageResource(mCurrentOffImgId);
				}
				return false;
			}
		});

		mUnitSearch = mActivity.getUnitSearch();

		try {
			// Stops pending device-manager work before the login check and a new search begin.
			mActivity.getDKNetManager().getDeviceManager().cancel();

			/* デモアカウントにとりあえずログインしてみる。 */
			DKLoginInfo info = mActivity.getDKNetManager().getLoginInfo();

			// The demo login is requested when either field is null or equals its demo value, so
			// for example a stored ID of "user" with a null password still sends the request. A
			// null login info throws here and ends in the catch below.
			if(	info.getID() == null || info.getID().equals(DEMO_ID) == true ||
					info.getPW() == null || info.getPW().equals(DEMO_PW) == true){
				DKRequestParam param = new DKRequestParam();
				param.setType(RequestType.DKNetOutOfHomeOn);

				DKNetData indata = new DKNetData();
				HashMap<String, String> map = new HashMap<>();
				map.put("id", info.getID());
				map.put("spw", info.getPW());
				map.put("device", "A");
				map.put("device_token", info.getDeviceToken());
				// For this variant the region key is added and both device fields are removed, so
				// the request carries only id, spw and the region key.
				if(mActivity.getDKNetManager().isCN()){
					map.put(DEMO_REG, "cn");	/* 中国版の場合、こっちを入れる必要あり */
					map.remove("device");
					map.remove("device_token");
				}
				indata.fromMap(map);
				param.setData(indata);

				param.setListener(this);

				DeviceType type = DeviceType.Others;
				// Node built from an empty node name, NodeType.Unknown and DeviceType.Others; it
				// serves only as the target of the credential request.
				DKAdapterInfo adapter = new DKAdapterInfo(new DKNodeInfo("", NodeType.Unknown, ProtocolType.Peldarel, type), null, null, null, null, false);

				DKNode node = new DKNode(adapter, ProtocolType.Peldarel);
				// The answer comes back through onGetFinished, which stores the credentials and
				// starts the search.
				mActivity.getDKNetManager().getRequestManager().get(node,param);
			}else{
				/* すでに通常ユーザーが存在し、DKNetへもログイン済みの場合、そのまま検索開始 */
				mActivity.showProgressBar(true);
				mUnitSearch.startSearch(info);
			}
		} catch (NullPointerException e) {
			/* ユーザーデータが存在しない状態でこのタブへ入ってきた場合のみ通る */
			System.out.println("Login Data is nothing ...");
		}

		// If mList already holds units, they are laid out again in the fresh view without waiting
		// for a search.
		if(mList.size() != 0) addScrollView(ResultType.OK);

		((MainActivity) getActivity()).setActionBarSettings(getString(R.string.units_title_demo), 1);

		// Needed for onCreateOptionsMenu to be called and the reload and more buttons to appear.
		this.setHasOptionsMenu(true);

		CommonFunction.setUpdateTime(mRefreshTime);

		return view;
	}

	private void setIconResource(){
		// Any region string other than "jp" or "eu" gets the ch image set.
		if(mActivity.getDKNetManager().getRegion().toString().equals("jp")){
			Log.v("setIconResource", "日本版レイアウト");
			mIconOn = R.drawable.icon_on_jp;
			mIconOnHld = R.drawable.icon_on_hld_jp;
			mIconOnSlct = R.drawable.icon_on_slct_jp;
			mIconMix = R.drawable.icon_mix_jp;
			mIconMixHld = R.drawable.icon_mix_hld_jp;
			mIconOff = R.drawable.icon_off_jp;
			mIconOffHld = R.drawable.icon_off_hld_jp;
			mIconOffSlct = R.drawable.icon_off_slct_jp;
		}else if(mActivity.getDKNetManager().getRegion().toString().equals("eu")){
			Log.v("setIconResource", "欧州版レイアウト");
			mIconOn = R.drawable.icon_on_eu;
			mIconOnHld = R.drawable.icon_on_hld_eu;
			mIconOnSlct = R.drawable.icon_on_slct_eu;
			mIconMix = R.drawable.icon_mix_eu;
			mIconMixHld = R.drawable.icon_mix_hld_eu;
			mIconOff = R.drawable.icon_off_eu;
			mIconOffHld = R.drawable.icon_off_hld_eu;
			mIconOffSlct = R.drawable.icon_off_slct_eu;
		}else{
			Log.v("setIconResource", "中国版レイアウト");
			mIconOn = R.drawable.icon_on_ch;
			mIconOnHld = R.drawable.icon_on_hld_ch;
			mIconOnSlct = R.drawable.icon_on_slct_ch;
			mIconMix = R.drawable.icon_mix_ch;
			mIconMixHld = R.drawable.icon_mix_hld_ch;
			mIconOff = R.drawable.icon_off_ch;
			mIconOffHld = R.drawable.icon_off_hld_ch;
			mIconOffSlct = R.drawable.icon_off_slct_ch;
		}
	}
	
	/**
	 * Groups refresh their own icons first. If any unit reports a warning, the warning icon
	 * replaces both buttons and the images are left unchanged. Otherwise "on" means no unit
	 * reports "0" (an empty list counts as not on) and "mix" means at least one reports "1". For
	 * example, powers "1","0" give mix, "1","1" give on, and "0","0" give off.
	 */
	public void setPowIcon(){
		for(Group group : mGroupList.values()){
			group.setPowIcon();
		}
		
		for(CreateUnitElement element : mList){
			if(element.isWarning()){
				mWarningIcon.setVisibility(View.VISIBLE);
				mPowOn.setVisibility(View.INVISIBLE);
				mPowOff.setVisibility(View.INVISIBLE);
				return;
			}
		}
		mWarningIcon.setVisibility(View.INVISIBLE);
		mPowOn.setVisibility(View.VISIBLE);
		mPowOff.setVisibility(View.VISIBLE);

		boolean onOrOff = false;
		boolean onOrMix = false;

		/* 全台ON状態であるか否か（ユニットが無い場合はfalse） */
		onOrOff = false;
		for(CreateUnitElement unit : mList){
			if(unit.getPow().equals("0")){
				onOrOff = false;
				break;
			}
			onOrOff = true;
		}

		/* 一台でもONがあればMIX扱いになる。 */
		onOrMix = false;
		for(CreateUnitElement unit : mList){
			if(unit.getPow().equals("1")){
				onOrMix = true;
				break;
			}
		}

		if(onOrOff){
			/* まずON状態であるか否かを判別 */
			mPowOn.setImageResource(mIconOnSlct);
			mPowOff.setImageResource(mIconOff);

			mCurrentOnImgId = mIconOnSlct;
			mCurrentOffImgId = mIconOff;
		}else if(onOrMix){
			/* その次MIX状態であるか否かを判別 */
			mPowOn.setImageResource(mIconMix);
			mPowOff.setImageResource(mIconOff);

			mCurrentOnImgId = mIconMix;
			mCurrentOffImgId = mIconOff;
		}else{
			/* onOrOffもonOrMixもfalseの場合は、全台OFF状態と見なす。 */
			mPowOn.setImageResource(mIconOn);
			mPowOff.setImageResource(mIconOffSlct);

			mCurrentOnImgId = mIconOn;
			mCurrentOffImgId = mIconOffSlct;
		}
	}

	/** 設定中のユニットが一台もない場合のみ電源アイコンを更新する。 */
	public void setPowFinish(){
		// Stays false for an empty list, so no refresh happens when there are no units.
		boolean setFinishCheck = false;
		for(CreateUnitElement unit : mList){
			if(unit.isSet()){
				setFinishCheck = false;
				break;
			}
			setFinishCheck = true;
		}
		if(setFinishCheck) setPowIcon();
	}
	
	/**
	 * Runs on a background thread. The loop keeps going while isAnySet reports true, checking
	 * every 100 ms, and also stops on an exception or once mList is empty. If any failures were
	 * collected, their names are joined one per line and shown in a dialog posted to the main
	 * handler.
	 */
	private void setFailedCheck(){
		boolean isFinish = true;
		while(isFinish){
			isFinish = false;
			try {
				isFinish = CreateUnitElement.isAnySet(mList);
			} catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
				break;
			}
			if(mList.size() <=0){
				/* なんらかの理由でmListのサイズが0になった場合は、処理を終了 */
				break;
			}
			
			/* 処理の終了を100ms毎に監視する。 */
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(mFailedUnitList.size() > 0){
			MainActivity.mHandler.post(new Runnable(){
				@Override
				public void run() {
					StringBuilder sb = new StringBuilder();
					// Locked because addFailedUnit may be adding entries from another thread while
					// the names are read.
					synchronized (mFailedUnitList) {
						for(CreateUnitElement unit : mFailedUnitList){
							sb.append(unit.getUnitName());
							sb.append("\n");
						}
					}
					String unitName = sb.toString();
					CommonDialog.getSharedInstance().showSetFailedUnitDialog(0, unitName);
				}
			});
		}
	}
	
	/** 電源設定失敗のあったユニットをこのリストに格納する。 */
	public void addFailedUnit(CreateUnitElement unit){
		synchronized (mFailedUnitList) {
			mFailedUnitList.add(unit);
		}
	}
	
	/**
	 * Hands back the list itself, so a caller that walks it should lock on it as addFailedUnit and
	 * clearFailedUnitList do.
	 */
	public ArrayList<CreateUnitElement> getFailedUnitList(){
		return mFailedUnitList;
	}
	
	public void clearFailedUnitList(){
		synchronized (mFailedUnitList) {
			mFailedUnitList.clear();
		}
	}
	
	/**
	 * Every entry whose node key matches is updated unless it is still setting; a
	 * NullPointerException on one entry is logged and the scan goes on. With no match, a new
	 * element is created. If the inflater or activity is gone, it returns before any change and
	 * without redrawing; otherwise the whole list is cleared and rebuilt.
	 */
	public void createLinearLayout(HashMap<String, String> sensorHashMap,HashMap<String, String> controlHashMap,HashMap<String, String> basicHashMap,HashMap<String, String> modelHashMap,DKNode node){
		Log.v(TAG, "create Unit : " + node.getUniqueKey());
		if(mList.size() > 0){
			boolean found = false;
			for(int i =0;i<mList.size();i++){
				try{
					if(mList.get(i).getNode().getUniqueKey().equals(node.getUniqueKey())){
						if(!mList.get(i).isSet()){
							/* 設定中のユニットの場合、このプロセスを実行しない。 */
							mList.get(i).setUnitInfo(sensorHashMap, controlHashMap, basicHashMap, modelHashMap, node);
						}
						found = true;
					}
				}catch(NullPointerException e){
					Log.e(TAG, e.toString());
				}
			}

			if(found == false ){
				CreateUnitElement element;
				// getActivity() returns null once the fragment is detached, and then the unit is
				// dropped.
				if(mInflater != null && getActivity() != null){
					element = new CreateUnitElement(mInflater, (MainActivity) getActivity(), node);
					element.setUnitInfo(sensorHashMap, controlHashMap, basicHashMap, modelHashMap, node);
					mList.add(element);
				}
				else
					return;
			}
		}else{
			CreateUnitElement element;
			if(mInflater != null && getActivity() != null){
				element = new CreateUnitElement(mInflater, (MainActivity) getActivity(), node);
				element.setUnitInfo(sensorHashMap, controlHashMap, basicHashMap, modelHashMap, node);
				mList.add(element);
			}
			else
				return;
		}
		
		// Clearing first is required because addScrollView adds mLinearLayout to mScrollView
		// again.
		clearViews();
		addScrollView(ResultType.OK);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Empties the views and both lists, so a new view starts from an empty list, then stops
		// the device timer and hides the progress bar.
		clearViews();
		mList.clear();
		mGroupList.clear();
		mActivity.getDKNetManager().getDeviceManager().stopTimer();
		mActivity.showProgressBar(false);
	}

	/**Addする処理*/
	public void addScrollView(ResultType type) {
		
		/* ソート処理 */
		Collections.sort(mList, new Comparator<CreateUnitElement>() {
			@Override
			public int compare(CreateUnitElement u1, CreateUnitElement u2) {
				return u1.getUnitName().compareTo(u2.getUnitName());
			}
		});

		// The count is shown in brackets, e.g. three units give "(3)".
		mUnitCountText.setText("(" + mList.size() + ")");

		setPowIcon();

		if (type == ResultType.OK) {
			if (mList.size() != 0) {
					for(int j = 0;j < mList.size();j++){
						mList.get(j).removeFromParent();
						mLinearLayout.addView(mList.get(j).getListLayout());
					}
					unitGrouping();
				boolean isFound = false;
				for (CreateUnitElement element : mList) {
					if (element.isHoliday()) {
						isFound = true;
						mBanner.setVisibility(View.VISIBLE);
						mBannerIcon.setImageResource(R.drawable.icon_holiday_2);
						mBannerText.setText(R.string.banner_holiday);
						break;
					} else {
						mBanner.setVisibility(View.GONE);
					}
				}
				if (isFound == false) {
					for (CreateUnitElement element : mList) {
						if (element.isDemand()) {
							mBanner.setVisibility(View.VISIBLE);
							mBannerIcon.setImageResource(R.drawable.icon_demand_2);
							mBannerText.setText(R.string.banner_saving_power);
							break;
						} else {
							mBanner.setVisibility(View.GONE);
						}
					}
				}
				mScrollView.addView(mLinearLayout);
			}
		} else {
			showErrorDialog();

		}
	}

	public void clearViews(){
		mLinearLayout.removeAllViews();
		mScrollView.removeAllViews();
	}

	/**
	 * The dialog cannot be dismissed by cancelling, so leaving goes only through OK, which turns
	 * demo mode off and switches to the unit list fragment.
	 */
	private void showErrorDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
		b.setTitle(R.string.common_error);
		b.setMessage(getString(R.string.demo_login_failed_msg));
		b.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mActivity.setDemoState(false);
				mActivity.switchDemoFragment(MainActivity.getUnitListFragment());	/* ユニットリストへ画面切り替え */
			}
		});
		b.setCancelable(false);

		AlertDialog alert = b.create();
		alert.show();
	}

	public void setRefreshTime(){
		if(mRefreshTime != null){
			CommonFunction.setUpdateTime(mRefreshTime);
		}
	}

	/**タイトルバーのメニュー作成*/
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_units, menu);

		/* リロードボタン処理 */
		final ImageButton rldButton = (ImageButton) menu.findItem(R.id.reload).getActionView();
		rldButton.setImageResource(R.drawable.icon_reload);
		rldButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
		rldButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN){
					rldButton.setImageResource(R.drawable.icon_reload_hld);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					rldButton.setImageResource(R.drawable.icon_reload);
				}

				return false;
			}
		});
		rldButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.showProgressBar(true);

				// The progress bar is already shown by this point, so when a search is running it
				// stays up while that search continues.
				if(	mActivity.getDKNetManager().getDeviceManager().isSearching()){
					System.out.println("機器検索return");
					return;
				}else{
					DKLoginInfo info = mActivity.getDKNetManager().getLoginInfo();
					mUnitSearch.startSearch(info);
				}
			}
		});

		/* 設定ボタン処理 */
		mOpButton = (ImageButton)menu.findItem(R.id.menu_group).getActionView();
		mOpButton.setImageResource(R.drawable.icon_more);
		mOpButton.setBackgroundColor(Color.argb(0,0,0,0));
		mOpButton.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mOpButton.setImageResource(R.drawable.icon_more_hld);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					mOpButton.setImageResource(R.drawable.icon_more);
				}
				return false;
			}
		});
		mOpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(getActivity(),mOpButton);
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.menu_units_remote_popup,popupMenu.getMenu());
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Fragment fragment = null;
						// Only action_settings1 opens a screen; any other item does nothing but is
						// still consumed by returning true.
						switch (item.getItemId()) {
							case R.id.action_settings1:
								fragment = new EditUnits();
								break;
						}
						if (fragment != null) {
							mActivity.moveFragment(fragment);
						}
						return true;
						}
				});
			}
		});
	}

	/**
	 * On OK the demo ID and password from the response are stored as the login, with three false
	 * flags, and a search starts with them right away. On failure the progress dialog is hidden
	 * and the error dialog shown, both posted to MainActivity.mHandler.
	 */
	@Override
	public void onGetFinished(IRequester requester, IResponseResult result) {
		if(result.getType() == ResultType.OK){
			String id = (String) result.getData().toMap().get(RESPONCE_DEMO_ID);
			String pw = (String) result.getData().toMap().get(RESPONCE_DEMO_PW);
			mActivity.getDKNetManager().setLoginInfo(id, pw, false, false, false);

			DKLoginInfo info = mActivity.getDKNetManager().getLoginInfo();

			mUnitSearch.startSearch(info);
		}else{
			MainActivity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					mActivity.showProgressDialog(false);
					showErrorDialog();
				}
			});
		}
	}


	@Override
	public void onSetFinished(IRequester requester, IResponseResult result) {
		// Nothing in this fragment sends a set request through this listener, so this callback
		// only logs.
		Log.e(TAG, "ERROR - onSetFinished");
	}	

	@Override
	public void onClick(View v) {
		/* ON、OFFボタンを連打されるのを防ぐために、ボタンを押下すると画像を選択状態に変更。
		 * 再度同じボタンを押下してもなにも変化がなく、そのまま終わる。 */

		if(v == mPowOn){
			// Does nothing if the button is already selected or the manager reports no login.
			if(mCurrentOnImgId != mIconOnSlct){
				if(mActivity.getDKNetManager().isLogin()){
					mCurrentOnImgId = mIconOnSlct;
					mPowOn.setImageResource(mCurrentOnImgId);
					mPowOff.setImageResource(mIconOff);

					// Cleared first, so the dialog from setFailedCheck lists only failures from
					// this press.
					clearFailedUnitList();
					
					for(CreateUnitElement unit : mList){
						unit.setPowIcon("1");
						unit.setPower("1");
						unit.setPowState("1");	
					}
					
					for(Group group : mGroupList.values()){
						group.powIconState("1");
					}

					// Recomputes both buttons from the units' power, which may replace the images
					// set just above.
					setPowIcon();
					
					new Thread(){
						@Override
						public void run() {
							setFailedCheck();
						}
					}.start();
				}
			}
		}

		// Mirrors the on path with the value "0"; a press is ignored while off is already selected
		// or without a login.
		if(v == mPowOff){
			if(mCurrentOffImgId != mIconOffSlct){
				if(mActivity.getDKNetManager().isLogin()){
					mCurrentOffImgId = mIconOffSlct;
					mPowOn.setImageResource(mIconOn);
					mPowOff.setImageResource(mCurrentOffImgId);

					clearFailedUnitList();
					
					for(CreateUnitElement unit : mList){
						unit.setPowIcon("0");
						unit.setPower("0");
						unit.setPowState("0");	
					}
					
					for(Group group : mGroupList.values()){
						group.powIconState("0");
					}

					setPowIcon();
					
					new Thread(){
						@Override
						public void run() {
							setFailedCheck();
						}
					}.start();
				}
			}
		}
	}
	
	/**
	 * Walks backwards so that removing an index does not skip the next unit. Each unit whose key
	 * is missing from the list has its node lock cleared, its status data's lock password cleared
	 * (a missing entry is logged), and is removed. Groups then drop the same units, and groups
	 * left empty are removed through the iterator. No views are rebuilt here.
	 */
	public void deleteUnit(ArrayList<String> uniqueKeyList){
		for(int i = mList.size()-1;i>=0;i--){
			if(uniqueKeyList.indexOf(mList.get(i).getNode().getUniqueKey()) == -1){
				/* 送られてきたユニークキーのリストに存在しないユニット ===> 存在しない 削除 */
				mList.get(i).getNode().updateLock(false, "");
				try{
					DKNetStatusData statusData = (DKNetStatusData)mActivity.getDKNetManager().getDataManager().get(mList.get(i).getNode(),DataType.DKNetStatus);
					statusData.clearLockPassword();
				}catch(NullPointerException e){
					Log.v("", "Not found ...");
				}
				mList.remove(i);
			}
		}
		
		for(Group group : mGroupList.values()){
			group.deleteUnit(uniqueKeyList);
		}
		
		for(Iterator<Group> groupIt = mGroupList.values().iterator();groupIt.hasNext();){
			Group group = groupIt.next();
			if(group.getUnitList().size() == 0){
				groupIt.remove();
			}
		}
	}
	
	/**
	 * Puts units that are ungrouped, locked, in network error or without a group name into
	 * mNoneGroup, and the rest into groups created on first use. The hasUnit check updates a unit
	 * already in a group instead of adding it twice. Ungrouped units are then laid out by name,
	 * groups recheck membership, empty groups are removed, and each remaining group view is added
	 * after the ungrouped units.
	 */
	private void unitGrouping(){
		/* この値を変更しないと、同じ値で同じユニットを参照する同じグループをリストが出力してしまう */
		mNoneGroup.clear();
		
		for(CreateUnitElement unit : mList){
			if(!unit.isGroup() || unit.isLock() || unit.isNetworkError() || unit.getGroupName().equals("")){
				/* グループに未所属／ロック中／オフライン時は隔離リストに追加 */
				if(!mNoneGroup.contains(unit) ){
					mNoneGroup.add(unit);
				}
			}else{
				/* グループへの所属／作成処理を行う */
				if(mGroupList.containsKey(unit.getGroupName())){
					if(mGroupList.get(unit.getGroupName()).hasUnit(unit.getNode().getUniqueKey())){
						mGroupList.get(unit.getGroupName()).updateUnit(unit);
					}else{
						mGroupList.get(unit.getGroupName()).addUnit(unit);
					}
				}else{
					Group group = new Group(unit.getGroupName(), mInflater, mActivity);
					group.addUnit(unit);
					mGroupList.put(unit.getGroupName(), group);
				}
			}
		}
		
		/* 未所属リストをユニット名でソート */
		Collections.sort(mNoneGroup, new Comparator<CreateUnitElement>() {
			@Override
			public int compare(CreateUnitElement unit1, CreateUnitElement unit2){
				return unit1.getUnitName().compareTo(unit2.getUnitName());
			}
		});
		
		/* 未所属リストのユニットをビューへ追加 */
		for(CreateUnitElement unit : mNoneGroup){
			unit.removeFromParent();
			mLinearLayout.addView(unit.getListLayout());
		}
		
		/* 各グループの所属状態を再確認する */
		for(Group group : mGroupList.values()){
			group.changeGroupCheck();
		}
		
		/* 作り替えが終わると、所属ユニットのないグループ要素がリスト上に残ることになってしまうため削除しておく。 */
		for(Iterator<Group> groupIt = mGroupList.values().iterator();groupIt.hasNext();){
			Group group = groupIt.next();
			if(group.getUnitList().size() == 0){
				groupIt.remove();
			}
		}
		
		for(Group group : mGroupList.values()){
			group.removeFromParent();
			group.addUnitView();
			mLinearLayout.addView(group.getGroupLayout());
		}
	}
}
