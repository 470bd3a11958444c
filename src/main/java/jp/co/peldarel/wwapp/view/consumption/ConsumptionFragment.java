/*
 * Shows a list of units with consumption data and keeps it refreshed. A device search reports
 * nodes through onAddDevice. The search is started from onCreateView, the reload button, onResume
 * after a background return, or a 60-second timer tick. For each node, prepareCreateLayout fetches
 * missing data types one request at a time and then hands the node to updateList. updateList runs
 * through MainActivity.mHandler, caches a CreateUnitLayout per unique key in mSortMap and rebuilds
 * the name-sorted list. onSearchFinished prunes vanished units and restarts the timer, while a
 * timer tick stops its own timer before searching.
 */
package jp.co.peldarel.wwapp.view.consumption;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.dk.data.DKLoginInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.BackGroundReceive;
import jp.co.peldarel.wwapp.view.common.UnitNone;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

public class ConsumptionFragment extends Fragment implements ISearchListener {
	private final String TAG = this.getClass().getName();

	private MainActivity mActivity;
	private LayoutInflater mInflater;
	private UnitNone mUnitNone;

	private ScrollView mList;
	private LinearLayout mMainLayout;

	/**
	 * Set by updateList when any layout reports isExtra and cleared only where a search is
	 * started, so the warning icon stays until the next search.
	 */
	private boolean mIsWarning = false;
	/**
	 * Limits the extra model-info request in prepareCreateLayout to one per search for the whole
	 * fragment, not one per node; reset wherever a search starts.
	 */
	private boolean mIsGetModel = false;
	/**
	 * Built layouts keyed by node unique key; a new layout for the same key replaces the old one.
	 * As a field it outlives onDestroyView, and onCreateView rebuilds the list from it when it is
	 * not empty.
	 */
	private HashMap<String, CreateUnitLayout> mSortMap = new HashMap<String, CreateUnitLayout>(); 
	private FrameLayout mAllUnits;
	private TextView mAllName;
	private ImageView mAllStatus;
	/**
	 * True from onCreateView until onDestroyView; startTimer does nothing while it is false.
	 */
	private boolean mIsCreate = false;
	/**
	 * Set from outside through setIsBackGround; onResume consumes it to run a fresh search instead
	 * of just restarting the timer.
	 */
	private boolean mIsBackGround = false;

	/**
	 * Nodes whose layout reports consumption, kept without duplicates; emptied at every search
	 * start and handed to TotalShowGraphFragment.
	 */
	private ArrayList<DKNode> mNodes = new ArrayList<DKNode>();

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private DKLoginInfo mLogin = null;

	private BackGroundReceive mBackGroundReceive = null;
	private IntentFilter mIFilter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (MainActivity) this.getActivity();
		mInflater = inflater;
		mUnitNone = new UnitNone(mActivity,inflater,container);
		final View view = inflater.inflate(R.layout.consumption_layout, container, false);
		mList = (ScrollView) view.findViewById(R.id.consumption_list);
		mMainLayout = new LinearLayout(mActivity);
		mMainLayout.setOrientation(LinearLayout.VERTICAL);
		mAllUnits = (FrameLayout) view.findViewById(R.id.all_units);
		mIsCreate = true;
		// Emptied because the search started below collects the nodes again.
		mNodes.clear();
		// タッチしたときの処理
		mAllUnits.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// タッチしたとき
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mAllUnits.setBackgroundColor(getResources().getColor(R.color.unit_tap_backgroundColor));
				}
				// タッチしたまま移動しているとき
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// A move that leaves the view, e.g. an x of -1 or beyond getWidth(), drops the
					// highlight even though the finger is still down.
					if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight()) {
						mAllUnits.setBackgroundColor(Color.TRANSPARENT);
					}
				}
				// タッチを離したとき
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mAllUnits.setBackgroundColor(Color.TRANSPARENT);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// gets the tap.
				return false;
			}
		});
		mAllUnits.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(((MainActivity) mActivity).getDKNetManager().getDeviceManager().isSearching()){return;}
				// Nothing opens while no consumption node is known; otherwise the device manager's
				// cancel is called before switching fragments.
				if(mNodes.size() > 0){
					((MainActivity) mActivity).getDKNetManager().getDeviceManager().cancel();
					TotalShowGraphFragment nextFragment = new TotalShowGraphFragment();
					nextFragment.setNode(mNodes);
					((MainActivity) mActivity).moveFragment(nextFragment);
				}
			}
		});
		mAllName = (TextView)mAllUnits.findViewById(R.id.name);
		mAllStatus = (ImageView)view.findViewById(R.id.state_right);
		/*
		 * ログインチェック
		 */
		mLogin = null;
		// When not logged in, mLogin stays null and is passed to search as is.
		if (mActivity.getDKNetManager().isLogin()) {
			mLogin = mActivity.getDKNetManager().getLoginInfo();
		}
		mActivity.showProgressBar(true);
		mIsWarning = false;
		mIsGetModel = false;
		((MainActivity)mActivity).getDKNetManager().getDeviceManager().search(this, mLogin);
		// A map left from an earlier view shows the cached layouts at once, before the new search
		// reports anything.
		if(mSortMap.size() != 0){
			updateList(null);
		}
		mActivity.setActionBarSettings(getString(R.string.consumption_title), 1);
		setHasOptionsMenu(true);
        return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		if(mBackGroundReceive == null){
			// Registered once per view lifetime; onDestroyView unregisters and nulls the field so
			// the next onResume registers again.
			mBackGroundReceive = BackGroundReceive.getSharedInstance(3);
			mIFilter = new IntentFilter();
			/*ボタン*/
			mIFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			mIFilter.addAction(Intent.ACTION_SCREEN_OFF);
			mActivity.registerReceiver(mBackGroundReceive, mIFilter);
		}
		// After a background return a full search replaces the timer start; the timer comes back
		// through onSearchFinished.
		if(mIsBackGround){
			mIsWarning = false;
			mIsGetModel = false;
			mNodes.clear();
			mActivity.showProgressBar(true);
			((MainActivity)mActivity).getDKNetManager().getDeviceManager().search(this, mLogin);
			mIsBackGround = false;
		} else {
			startTimer();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// The timer is restarted by onResume, or when a later search finishes.
		stopTimer();
	}
	@Override
	public void onDestroyView() {
		try{
			// The steps run in order inside one try, so if an earlier call throws, the later ones
			// are skipped and the exception is only printed. Clearing mIsCreate keeps a late
			// onSearchFinished from starting a new timer.
			mActivity.unregisterReceiver(mBackGroundReceive);
			mBackGroundReceive = null;
			super.onDestroyView ();
			mIsCreate = false;
			mActivity.showProgressBar(false);
			stopTimer();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_consumption, menu);
		// The reload item uses an ImageButton action view, so the pressed look and the click are
		// handled here, not in onOptionsItemSelected.
		final ImageButton rldButton = (ImageButton) menu.findItem(R.id.reload).getActionView();
		rldButton.setImageResource(R.drawable.icon_reload);
		rldButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
		rldButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//タッチしたとき
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					rldButton.setImageResource(R.drawable.icon_reload_hld);
				}
				//タッチを離したとき
				else if(event.getAction() == MotionEvent.ACTION_UP){
					rldButton.setImageResource(R.drawable.icon_reload);
				}
				// False keeps the click listener below working.
				return false;
			}
		});
		rldButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(((MainActivity) mActivity).getDKNetManager().getDeviceManager().isSearching()){return;}
				// The timer is stopped so a tick cannot start a second search while this one runs;
				// flags are reset as at every search start.
				stopTimer();
				mIsWarning = false;
				mIsGetModel = false;
				mActivity.showProgressBar(true);
				mNodes.clear();
				((MainActivity)mActivity).getDKNetManager().getDeviceManager().search(ConsumptionFragment.this, mLogin);
			}
		});
   	}
	@Override
	public void onAddDevice(final ISearchResult result) {
		Log.v(TAG, "onAddDevice ...");
		// Posted to MainActivity.mHandler, so the view changes and prepareCreateLayout run on that
		// handler's thread.
		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAllUnits.setVisibility(View.VISIBLE);
				// Each node in this batch starts its own chain of data requests.
				for (DKNode node : result.getNodes()) {
					prepareCreateLayout(node);
				}
			}
		});
	}
	@Override
	public void onSearchFinished(final ISearchResult result) {
		Log.v(TAG, "onSearchFinished ...");
		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivity.showProgressBar(false);
				// With no units at all, the "all units" row is hidden and the UnitNone placeholder
				// fills the list.
				if(result.getNodes().size() == 0){
					mAllUnits.setVisibility(View.GONE);
					mList.removeAllViews();
					mList.addView(mUnitNone.getLayout());
				}else{
					// Only cached layouts for keys in this result survive; e.g. cached A, B, C and
					// a result of A, C leave A and C. Units without a layout yet get one through
					// prepareCreateLayout, not here.
					HashMap<String, CreateUnitLayout> hashMap = new HashMap<String, CreateUnitLayout>(); 
					for(DKNode node : result.getNodes()){
						String key = node.getUniqueKey();
						if(mSortMap.containsKey(key)){
							hashMap.put(key, mSortMap.get(key));
						}
					}
					mSortMap = hashMap;
					updateList(null);
				}
			}
		});
		// Called straight on the callback's thread, not through the handler; startTimer is
		// synchronized.
		startTimer();
	}
/**********************************************************************
* 関数名: private void prepareCreateLayout(DKNode node)
* 
* 説明  : レイアウトを生成する準備、ユニットごとの全ての情報を取ってから
		その情報に基づいてレイアウトを生成
* 引数  : DKNode node
***********************************************************************/
	private void prepareCreateLayout(DKNode node) {
		// Each call requests at most one missing data type, in the fixed order basic, control,
		// model, sensor, cleaning. Each request's callback calls back in here, so the chain
		// advances one type per response. A node with only basic info cached takes four round
		// trips before updateList. The callbacks ignore the result, so a type still missing after
		// a response is requested again.
		if (mActivity.getDKNetManager().getDataManager().get(node, DataType.DKBasicInfo) ==null ) {
			getBasicInfo(node);
		} else if (mActivity.getDKNetManager().getDataManager().get(node, DataType.DKControlInfo) == null) {
			getControlInfo(node);
		} else if (mActivity.getDKNetManager().getDataManager().get(node, DataType.DKModelInfo) == null) {
			getModelInfo(node);
		} else if (mActivity.getDKNetManager().getDataManager().get(node, DataType.DKSensorInfo) == null) {
			getSensorInfo(node);
		} else if (mActivity.getDKNetManager().getDataManager().get(node, DataType.DKCleaningSetting) == null) {
			getCleaningInfo(node);
		} else if (mActivity.getDKNetManager().getDataManager().get(node, DataType.DKModelInfo).toMap().size() <= 1
				&& !mIsGetModel) {
			// A model-info map with one entry or none counts as incomplete and is fetched once
			// more; since mIsGetModel is shared, only the first such node in a search gets this
			// extra request.
			mIsGetModel = true;
			getModelInfo(node);
		} else {
			// All data types are present, so the node's layout can be built.
			updateList(node);
		}
	}
	
	/**
	 * The five get methods differ only in RequestType: each sends one get request whose completion
	 * re-enters prepareCreateLayout for the same node. onSetFinished only prints, as no set
	 * request is sent here.
	 */
	private void getBasicInfo(final DKNode node) {
		DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKBasicInfo);
		param.setListener(new IRequestListener() {
			public void onGetFinished(IRequester requester, IResponseResult result) {
				prepareCreateLayout(node);
			}
			public void onSetFinished(IRequester requester, IResponseResult result) {
				System.out.println("ERROR - onSetFinished");
			}
		});
		// With no activity no request is sent, no callback follows and this node's chain stops.
		if (mActivity != null) {
			mActivity.getDKNetManager().getRequestManager().get(node, param);
		}
	}

	private void getControlInfo(final DKNode node) {
		DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKControlInfo);
		param.setListener(new IRequestListener() {
			public void onGetFinished(IRequester requester, IResponseResult result) {
				prepareCreateLayout(node);
			}
			public void onSetFinished(IRequester requester, IResponseResult result) {
				System.out.println("ERROR - onSetFinished");
			}
		});
		if (mActivity != null) {
			mActivity.getDKNetManager().getRequestManager().get(node, param);
		}
	}

	private void getModelInfo(final DKNode node) {
		DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKModelInfo);
		param.setListener(new IRequestListener() {
			public void onGetFinished(IRequester requester, IResponseResult result) {
				prepareCreateLayout(node);
			}
			public void onSetFinished(IRequester requester, IResponseResult result) {
				System.out.println("ERROR - onSetFinished");
			}
		});
		if (mActivity != null) {
			mActivity.getDKNetManager().getRequestManager().get(node, param);
		}
	}

	private void getCleaningInfo(final DKNode node) {
		DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKCleaningSetting);
		param.setListener(new IRequestListener() {
			public void onGetFinished(IRequester requester, IResponseResult result) {
				prepareCreateLayout(node);
			}
			public void onSetFinished(IRequester requester, IResponseResult result) {
				System.out.println("ERROR - onSetFinished");
			}
		});
		if (mActivity != null) {
			mActivity.getDKNetManager().getRequestManager().get(node, param);
		}
	}

	private void getSensorInfo(final DKNode node) {
		DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKSensorInfo);
		param.setListener(new IRequestListener() {
			public void onGetFinished(IRequester requester, IResponseResult result) {
				prepareCreateLayout(node);
			}
			public void onSetFinished(IRequester requester, IResponseResult result) {
				System.out.println("ERROR - onSetFinished");
			}
		});
		if (mActivity != null) {
			mActivity.getDKNetManager().getRequestManager().get(node, param);
		}
	}

/**********************************************************************
* 関数名: private void updateList(DKNode node)
* 
* 説明  : レイアウトを生成する
***********************************************************************/
	private void updateList(final DKNode node) {
		// The work is posted and dropped if the fragment is no longer attached when it runs. A
		// null node only rebuilds the list from mSortMap.
		MainActivity.mHandler.post(new Runnable(){
			@Override
			public void run() {
				if(!isAdded()){return;}
				if(node != null){
					// A fresh layout is built on every call for a node, replacing any cached one
					// under the same key.
					CreateUnitLayout item = new CreateUnitLayout(mActivity, mInflater, node);
					mSortMap.put(node.getUniqueKey(), item);
					// contains relies on DKNode equality, so a node reported again is not added
					// twice.
					if(item.isHasConsumption() && !mNodes.contains(node)){
						mNodes.add(node);
					}
				}
				// A ScrollView can hold only one direct child, so it is emptied before mMainLayout
				// is added back at the end.
				mList.removeAllViews();
				// Starts grayed out and switches to the main text color below only when at least
				// one consumption node is known.
				mAllName.setTextColor(getResources().getColor(R.color.grayOut));
				mMainLayout.removeAllViews();
				ArrayList<Map.Entry<String, CreateUnitLayout>> entries = new ArrayList<Map.Entry<String, CreateUnitLayout>>(mSortMap.entrySet());
				Collections.sort(entries, new Comparator<Map.Entry<String, CreateUnitLayout>>(){
					@Override
					public int compare(Map.Entry<String, CreateUnitLayout> entry1,
							Map.Entry<String, CreateUnitLayout> entry2) {
						// Sorted by display name with String.compareTo, which is case-sensitive:
						// "Zone" comes before "attic" because uppercase letters have lower code
						// points.
						String name1 = CommonFunction.getUnitName(entry1.getValue().getNode());
						String name2 = CommonFunction.getUnitName(entry2.getValue().getNode());
						return name1.compareTo(name2);
					}
				});
				for(Map.Entry<String, CreateUnitLayout> entry : entries){
					// 既に親に追加されている場合は外してから追加する
					ViewGroup vg = (ViewGroup)entry.getValue().getLayout().getParent();
					if(vg != null){
						vg.removeView(entry.getValue().getLayout());
					}
					if(entry.getValue().isExtra()){
						// Never set back to false here, so one flagged layout keeps the warning
						// until the next search.
						mIsWarning = true;
					}
					mMainLayout.addView(entry.getValue().getLayout());
				}
				if(mIsWarning){
					mAllStatus.setImageResource(R.drawable.icon_warning);
					mAllStatus.setVisibility(View.VISIBLE);
				}else{
					mAllStatus.setVisibility(View.GONE);
				}
				if (mNodes.size() > 0) {
					mAllName.setTextColor(getResources().getColor(R.color.consumption_common_maintext));
				}
				mList.addView(mMainLayout);
			}
		});
	}
	/**
	 * Starts only if no timer runs and the view exists. The first tick comes after 60,000 ms, then
	 * every 60,000 ms. A tick is skipped while a search runs; otherwise it stops this timer and
	 * starts a search without the progress bar, and onSearchFinished then starts a new timer.
	 */
	public synchronized void startTimer() {
		if (mTimer == null && mIsCreate) {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					MainActivity.mHandler.post(new Runnable() {
						@Override
						public void run() {
							System.out.println("Timer auto reflesh ...");
							if(((MainActivity) mActivity).getDKNetManager().getDeviceManager().isSearching()){return;}
							stopTimer();
							mIsWarning = false;
							mIsGetModel = false;
							mNodes.clear();
							((MainActivity)mActivity).getDKNetManager().getDeviceManager().search(ConsumptionFragment.this, mLogin);
						}

					});
				}
			};
			mTimer.schedule(mTimerTask, TimeUnit.SECONDS.toMillis(60), TimeUnit.SECONDS.toMillis(60));
		}
	}
	/**
	 * Can be called with no timer running; it then only clears mTimerTask. Timer.cancel drops
	 * scheduled ticks, but a tick already posted to the handler still runs.
	 */
	public synchronized void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimerTask = null;
	}
	public boolean isCreate(){
		return mIsCreate;
	}
	/**
	 * After this, the next onCreateView waits for the search instead of showing cached layouts.
	 */
	public void clearList(){
		mSortMap.clear();
	}
	public void setIsBackGround(boolean isBackGround){
		mIsBackGround = isBackGround;
	}
	public boolean isBackGround(){
		return mIsBackGround;
	}
}
