package jp.co.peldarel.wwapp.view.holiday;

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
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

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
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKLoginInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.BackGroundReceive;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.common.UnitNone;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Lists the units that support holiday mode, with one switch that turns holiday mode on or off for
 * all of them at once. A search finds the nodes. For each node, basic, control, model and sensor
 * info and then the holiday setting are fetched in turn. mResultCnt counts nodes that are done,
 * and when it equals mResultLists.size() the search finishes and the 60 second refresh timer
 * starts.
 */
public class HolidayFragment extends Fragment implements ISearchListener, CompoundButton.OnCheckedChangeListener {
	// Main Activity
	private MainActivity mActivity;

	private LayoutInflater mInflater;
	private LinearLayout mMainLayout;
	private ScrollView mScrollView;
	private ScrollView mUnitNoneScroll;

	// Unit List View
	private LinearLayout mUnitsLayout;

	// update timer
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	// SwitchCompat Button
	private SwitchCompat mSwitch;

	// Non Holiday Text View
	private TextView mNonHolidayText;

	// HashMap save list
	HashMap<String, DKNode> mNodeList = new HashMap<String, DKNode>();

	// Holiday Create List
	private HashMap<String, CreateHolidayUnit> mHolidayMap = new HashMap<String, CreateHolidayUnit>();

	// Set Failed Unit List
	private ArrayList<CreateHolidayUnit> mSetFailedList = new ArrayList<CreateHolidayUnit>();

	private DKLoginInfo mLogin = null;
	private boolean mIsSearch = false;

	// main active flag
	private boolean mIsHoliday = false;

	// save flag for view holiday unit none
	private boolean mIsUnitNone = false;

	// UnitNone View
	private UnitNone mUnitNone;

	// flag for search said unit holiday mode none
	private boolean mIsHolidayNone = false;

	// HolidayMode is ON
	private boolean mIsHolidayON = false;

	// response and result counters
	private int mResponseCnt = 0;
	private int mResultCnt = 0;

	// Result search node list
	private ArrayList<DKNode> mResultLists = new ArrayList<DKNode>();

	// is going update timer
	private boolean mIsStartTimer = false;

	// Intent filter for background receiver
	private IntentFilter mIFilter;

	// IntentReceiver
	private BackGroundReceive mBackGroundReceive = null;

	// is backGround;
	private boolean mIsBackGround = false;


	/**
	 * HolidayFragment onCreateView
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Main activity for initial
		mActivity = (MainActivity) getActivity();

		mInflater = inflater;

		// inflate unit list layout view
		View view = inflater.inflate(R.layout.holiday_layout, container, false);

		// This stays true while the view exists and is reported by isHoliday.
		mIsHoliday = true;

		// unit list view initialize
		mUnitsLayout = new LinearLayout(mActivity);
		mUnitsLayout.setOrientation(LinearLayout.VERTICAL);

		// get Main layout
		mMainLayout = (LinearLayout) view.findViewById(R.id.layout_main);

		// scroll View
		mScrollView = (ScrollView) view.findViewById(R.id.node_view);

		// UnitNone scroll
		mUnitNoneScroll = (ScrollView) view.findViewById(R.id.unit_none_scroll);
		mUnitNoneScroll.setVisibility(View.GONE);

		mSwitch = (SwitchCompat) view.findViewById(R.id.holiday_button);

		mNonHolidayText = (TextView) view.findViewById(R.id.non_holiday);

		// Unit None Layout
		mUnitNone = new UnitNone(mActivity, mInflater, container);

		// When the view is recreated with units still in mHolidayMap, they are shown right away
		// while the new search runs.
		if (mHolidayMap.size() != 0) {
			setNodeLayout(null);
		}

		// show progress bar
		mActivity.showProgressBar(true);
		searchNodes();

		// set action bar for show back arrow and title
		mActivity.setActionBarSettings(getString(R.string.holiday_title), 1);
		setHasOptionsMenu(true);

		// return view
		return view;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_holiday, menu);

		// action bar reload
		final ImageButton reloadButton = (ImageButton)menu.findItem(R.id.reload).getActionView();
		reloadButton.setImageResource(R.drawable.icon_reload);
		// This gives the button a fully transparent background.
		reloadButton.setBackgroundColor(Color.argb(0, 0, 0, 0));

		// touch listener
		reloadButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Dragging out of the button restores the normal icon. Returning false lets the
				// click listener still get the tap.
				if (!CommonFunction.isInsideOfView(event, v)) {
					reloadButton.setImageResource(R.drawable.icon_reload);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					reloadButton.setImageResource(R.drawable.icon_reload_hld);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					reloadButton.setImageResource(R.drawable.icon_reload);
				}
				return false;
			}
		});

		// click listener
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mActivity.showProgressBar(true);
				// A new search starts only when none is running. A search that is already running
				// turns the progress bar off itself.
				if (!mIsSearch) {
					stopTimer();
					searchNodes();
				}
			}
		});
	}

	@Override
	public void onAddDevice(final ISearchResult result) {
		// add the node and get its info if not found yet
		if (!mNodeList.containsKey(result.getNodes().get(0).getUniqueKey())) {
			mNodeList.put(result.getNodes().get(0).getUniqueKey(), result.getNodes().get(0));

			// get basic info
			getBasicInfo(result.getNodes().get(0));
		}
		System.out.println("Unit Size -----" + mNodeList.size());

		// change holiday view if search units
		if (mNodeList.size() > 0 && mIsUnitNone) {
			MainActivity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.removeAllViews();
					mUnitNoneScroll.removeAllViews();
					mUnitNoneScroll.setVisibility(View.GONE);

					mMainLayout.setVisibility(View.VISIBLE);
					mIsUnitNone = false;
				}
			});
		}
	}

	@Override
	public void onSearchFinished(final ISearchResult result) {
		System.out.println("onSearchFinish!");
		mResultLists = result.getNodes();

		// If Node Zero call unit none fragment
		if (mResultLists.size() == 0) {
			setUnitNone(result);
		} else { // Set Unit Holiday mode
			// Every node may already be done before the search reports its results. If not, the
			// last node that reaches setNodeLayout finishes the search instead.
			if (mResultLists.size() == mResultCnt) {
				setNoHolidayLayout();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		mIsStartTimer = false;
		// stop timer
		stopTimer();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mBackGroundReceive == null) {
			mBackGroundReceive = BackGroundReceive.getSharedInstance(5);
			// intent filter register
			mIFilter = new IntentFilter();
			// The receiver is told when system dialogs close and when the screen turns off.
			mIFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			mIFilter.addAction(Intent.ACTION_SCREEN_OFF);
			mActivity.registerReceiver(mBackGroundReceive, mIFilter);
		}

		// if backGround reload unit list
		if (mIsBackGround) {
			mHolidayMap.clear();
			searchNodes();
			mIsBackGround = false;
		} else if (!mIsStartTimer) {
			mIsStartTimer = true;
			startTimer();
		}
	}

	@Override
	public void onDestroyView() {
		// unregisterReceiver throws if the receiver is not registered, and then the steps after it
		// in this block do not run.
		try {
			mActivity.unregisterReceiver(mBackGroundReceive);
			mBackGroundReceive = null;

			super.onDestroyView();

			stopTimer();

			// save flag
			mIsHoliday = false;

			mActivity.showProgressBar(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nodes Search Method
	 */
	private void searchNodes() {
		// Clear List and Search
		mNodeList.clear();

		// mResultLists stays empty until onSearchFinished replaces it with this search's nodes.
		mResultLists = new ArrayList<DKNode>();
		mResultCnt = 0;

		// Reset login info
		mLogin = null;

		// If logged in, get login info
		if (mActivity.getDKNetManager().isLogin()) {
			mLogin = mActivity.getDKNetManager().getLoginInfo();
		}

		mIsHolidayON = false;

		// searchNodes also runs on the timer thread, so view changes are posted to the main
		// handler.
		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				mSwitch.setEnabled(false);
			}
		});

		mIsSearch = true;
		// The listener is detached during a search so that setChecked in setNodeLayout does not
		// send a holiday setting to every unit. searchFinish attaches it again.
		mSwitch.setOnCheckedChangeListener(null);

		// timer start
		mIsStartTimer = true;

		// search nodes
		mActivity.getDKNetManager().getDeviceManager().search(this, mLogin);
	}

	/**
	 * Start Timer for Update.
	 */
	public synchronized void startTimer() {
		// There is only ever one timer. While it exists, calls from searchFinish do nothing, and
		// stopTimer must run first for a new one to be created.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Log.e("", "Timer Start");
					searchNodes();
				}
			};
			// The first refresh runs after 60 s and then every 60000 ms, on the timer's own
			// thread.
			mTimer.schedule(mTimerTask, TimeUnit.SECONDS.toMillis(60), 60000);
		}
	}

	/**
	 * Stop Update Timer.
	 */
	public synchronized void stopTimer() {
		System.out.println("Stop Timer");

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimerTask = null;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// This ignores switch changes made while a search or a set is still running.
		if (mIsSearch) {
			return;
		}

		// The listener stays detached until every unit has answered, so the switch cannot start a
		// second set while one is running.
		mSwitch.setOnCheckedChangeListener(null);
		mActivity.showProgressBar(true);
		mResponseCnt = 0;

		if (mSetFailedList.size() > 0) {
			mSetFailedList.clear();
		}

		for (CreateHolidayUnit unit : mHolidayMap.values()) {
			setHoliday(unit, isChecked);
		}
	}

	/**
	 * Prepare Create Holiday View
	 *
	 * @param node
	 */
	private void prepareCreateLayout(final DKNode node) {
		/////
		// If ControlInfo is null, get ControlInfo to the device
		/////
		if (mActivity.getDKNetManager().getDataManager().get(node, DataType.DKControlInfo) == null) {
			getControlInfo(node);
		}
		/////
		// If ModelInfo is null, get ModelInfo
		/////
		else if (mActivity.getDKNetManager().getDataManager().get(node, DataType.DKModelInfo) == null) {
			getModelInfo(node);
		}
		/////
		// If SensorInfo is null, get SensorInfo
		/////
		else if (mActivity.getDKNetManager().getDataManager().get(node, DataType.DKSensorInfo) == null) {
			getSensorInfo(node);
		} else {
			System.out.println("BasicInfo : " + ((DKBaseDevice) node.getDevice().get(0)).getName());
			final CreateHolidayUnit mUnit = new CreateHolidayUnit(mInflater,
			                                                      mActivity,
			                                                      mActivity.getDKNetManager().getDataManager().get(node, DataType.DKBasicInfo).toMap(),
			                                                      node);

			// A unit whose status check fails, or which has no holiday support, is counted as done
			// but never added to the list.
			if (!mUnit.isCheckStatus()) {

				if (((DKNetRaParam) mActivity.getDKNetManager().getParamManager().getRa((IDevice) node.getDevice().get(0))).hasHoliday()) {
					getHolidayInfo(mUnit);
				} else {
					Log.e("NotHasHoliday ---", ((DKBaseDevice) node.getDevice().get(0)).getName());
					countFailedNode();
				}
			} else {
				Log.e("StatusError ---", ((DKBaseDevice) node.getDevice().get(0)).getName());
				countFailedNode();
			}
		}
	}

	/**
	 * Get Sensor Info
	 */
	private void getSensorInfo(final DKNode node) {
		DKRequestParam param = new DKRequestParam();

		// Sensor Info
		param.setType(RequestType.DKSensorInfo);

		/////
		// Add request listener into DKRequestParam
		/////
		param.setListener(new IRequestListener() {
			@Override
			public void onGetFinished(final IRequester requester, final IResponseResult result) {
				prepareCreateLayout(node);
			}

			@Override
			public void onSetFinished(final IRequester requester, final IResponseResult result) {
			}
		});

		/////
		// Request to the device
		/////
		if (mActivity != null) {
			mActivity.getDKNetManager().getRequestManager().get(node, param);
		}
	}

	/**
	 * Get Control Info
	 *
	 * @param node
	 */
	private void getControlInfo(final DKNode node) {
		DKRequestParam param = new DKRequestParam();

		// Control Info
		param.setType(RequestType.DKControlInfo);

		/////
		// Add request listener into DKRequestParam
		/////
		param.setListener(new IRequestListener() {
			@Override
			public void onGetFinished(final IRequester requester, final IResponseResult result) {
				prepareCreateLayout(node);
			}

			@Override
			public void onSetFinished(final IRequester requester, final IResponseResult result) {

			}
		});

		/////
		// Request to the device
		/////
		if (mActivity != null) {
			mActivity.getDKNetManager().getRequestManager().get(node, param);
		}
	}

	/**
	 * Get Model Info
	 *
	 * @param node
	 */
	private void getModelInfo(final DKNode node) {

		DKRequestParam param = new DKRequestParam();

		// Model Info
		param.setType(RequestType.DKModelInfo);

		/////
		// Add request listener into DKRequestParam
		// Get result type by error check
		/////
		param.setListener(new IRequestListener() {
			@Override
			public void onGetFinished(final IRequester requester, final IResponseResult result) {
				if (result.getType() == ResultType.OK) {
					prepareCreateLayout(node);
				} else {
					Log.e("Communication Error ---", node.getUniqueKey());
					countFailedNode();
				}
			}

			@Override
			public void onSetFinished(final IRequester requester, final IResponseResult result) {
				System.out.println("Exception");
			}
		});

		/////
		// Request to the device
		/////
		if (mActivity != null) {
			mActivity.getDKNetManager().getRequestManager().get(node, param);
		}

	}

	/**
	 * Get Basic Info
	 */
	private void getBasicInfo(final DKNode node) {
		DKRequestParam param = new DKRequestParam();

		// Basic Info
		param.setType(RequestType.DKBasicInfo);

		/////
		// Add request listener into DKRequestParam
		// Get result type by error check
		/////
		param.setListener(new IRequestListener() {
			@Override
			public void onGetFinished(final IRequester requester, final IResponseResult result) {
				System.out.println(" --- onGetFinished : " + requester.getAddrInfo());

				if (result.getType() == ResultType.OK) {
					prepareCreateLayout(node);
				} else {
					Log.e("Communication Error ---", ((DKBaseDevice) node.getDevice().get(0)).getName());
					countFailedNode();
				}
			}

			@Override
			public void onSetFinished(final IRequester requester, final IResponseResult result) {
				System.out.println("Exception");
			}
		});

		/////
		// Request to the device
		/////
		if (mActivity != null) {
			mActivity.getDKNetManager().getRequestManager().get(node, param);
		}
	}

	/**
	 * Get Holiday Info
	 *
	 * @param unit
	 */
	public void getHolidayInfo(final CreateHolidayUnit unit) {
		DKRequestParam param = new DKRequestParam();

		// Holiday Setting
		param.setType(RequestType.DKHolidaySetting);

		/////
		// Add request listener into DKRequestParam
		// Get result type by error check
		/////
		param.setListener(new IRequestListener() {
			@Override
			public void onGetFinished(final IRequester requester, final IResponseResult result) {
				if (result.getType() == ResultType.OK) {
					System.out.println("GetHoliday! : " + unit.getUnitName());

					// en_hol : "1" means holiday mode on
					if (result.getData().toMap().get("en_hol") != null) {
						if (result.getData().toMap().get("en_hol").equals("1")) {
							unit.setIsHolidayMode(true);
							unit.setCheckIcon(true);
							mIsHolidayON = true;
						} else {
							unit.setIsHolidayMode(false);
							unit.setCheckIcon(false);
						}

					} else {
						unit.setIsHolidayMode(false);
						unit.setCheckIcon(false);
					}

					setNodeLayout(unit);


				} else {
					System.out.println("Not Get Holiday");
					countFailedNode();
				}
			}

			@Override
			public void onSetFinished(final IRequester requester, final IResponseResult result) {
			}
		});

		/////
		// Request to the device
		/////
		if (mActivity != null) {
			mActivity.getDKNetManager().getRequestManager().get(unit.getNode(), param);
		}
	}

	/**
	 * Set Holiday mode to a unit.
	 */
	public void setHoliday(final CreateHolidayUnit unit, final boolean isHoliday) {
		// The switch stays disabled until every unit has answered.
		mSwitch.setEnabled(false);

		HashMap<String, String> map = new HashMap<String, String>();

		if (isHoliday) {
			map.put("en_hol", "1");
		} else {
			map.put("en_hol", "0");
		}

		DKRequestParam param = new DKRequestParam();

		// Holiday Setting
		param.setType(RequestType.DKHolidaySetting);

		/////
		// Add request listener into DKRequestParam
		// Get result type by error check
		/////
		param.setListener(new IRequestListener() {
			@Override
			public void onSetFinished(final IRequester requester, final IResponseResult result) {
				System.out.println("SET_HOLIDAY!!");
				// Every response is counted, whether it succeeded or failed, so the finish check
				// below is still reached.
				boolean allResponded;
				synchronized (HolidayFragment.this) {
					mResponseCnt++;
					allResponded = mResponseCnt == mHolidayMap.size();
				}

				if (result.getType() == ResultType.OK) {

					System.out.println("Holiday RESULT --- : " + result.getData().toMap().get("en_hol"));

					MainActivity.mHandler.post(new Runnable() {
						@Override
						public void run() {
							unit.setCheckIcon(isHoliday);
						}
					});
				} else {
					System.out.println("Holiday SET --- : ERROR");
					mSetFailedList.add(unit);
				}

				// all units responded
				if (allResponded) {
					MainActivity.mHandler.post(new Runnable() {
						@Override
						public void run() {
							mActivity.showProgressBar(false);
							mSwitch.setEnabled(true);
						}
					});

					mIsSearch = false;
					mSwitch.setOnCheckedChangeListener(HolidayFragment.this);

					if (mSetFailedList.size() > 0) {
						MainActivity.mHandler.post(new Runnable() {
							@Override
							public void run() {
								setErrorDialog();
							}
						});

					}
				}
			}

			@Override
			public void onGetFinished(final IRequester requester, final IResponseResult result) {
			}
		});


		// setting holiday info
		DKNetData data = new DKNetData();
		data.setType(DataType.DKHolidaySetting);
		data.fromMap(map);
		param.setData(data);

		/////
		// Request to the device
		/////
		if (mActivity != null) {
			mActivity.getDKNetManager().getRequestManager().set(unit.getNode(), param);
		}
	}

	/**
	 * set Node Layout.
	 *
	 * @param mUnit
	 */
	private synchronized void setNodeLayout(final CreateHolidayUnit mUnit) {
		// add the new unit
		if (mUnit != null) {
			// Units are keyed by unique key, so a unit found again replaces its old entry.
			mHolidayMap.put(mUnit.getNode().getUniqueKey(), mUnit);

			mResultCnt++;
		}

		// The sorted list is built here, before posting, so the posted runnable adds views in name
		// order.
		final ArrayList<Map.Entry<String, CreateHolidayUnit>> holidayList =
				new ArrayList<Map.Entry<String, CreateHolidayUnit>>(mHolidayMap.entrySet());

		// sort by unit name
		if (holidayList.size() != 0) {
			Collections.sort(holidayList, new Comparator<Map.Entry<String, CreateHolidayUnit>>() {
				@Override
				public int compare(final Map.Entry<String, CreateHolidayUnit> e1, final Map.Entry<String, CreateHolidayUnit> e2) {
					return (e1.getValue().getUnitName()).compareTo(e2.getValue().getUnitName());
				}
			});
		}

		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mHolidayMap.size() > 0) {
					mSwitch.setChecked(mIsHolidayON);
				}

				mScrollView.removeAllViews();

				mUnitsLayout.removeAllViews();

				if (mIsHolidayNone) {
					mNonHolidayText.setVisibility(View.GONE);
					mSwitch.setVisibility(View.VISIBLE);
					mIsHolidayNone = false;
				}

				for (int i = 0; i < holidayList.size(); i++) {
					// A view can have only one parent. The unit's view is detached first because
					// it may still be inside a layout from an earlier view.
					holidayList.get(i).getValue().removeViewParent();
					mUnitsLayout.addView(holidayList.get(i).getValue().getUnits());
				}

				// addView throws IllegalStateException if mUnitsLayout already has a parent. Here
				// it is caught and logged.
				try {
					mScrollView.addView(mUnitsLayout);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});

		// This check, the one in onSearchFinished and the one in countFailedNode end a search.
		if (mResultLists.size() == mResultCnt) {
			System.out.println("HOLIDAY --- Search FINISH");
			searchFinish();
		}
	}

	/**
	 * Holiday Active Flag
	 *
	 */
	public boolean isHoliday() {
		return mIsHoliday;
	}

	/**
	 * NonHoliday Layout
	 */
	private void setNoHolidayLayout() {

		// Set Non Holiday
		if (mResultLists.size() > 0 && mHolidayMap.size() == 0) {
			System.out.println("HOLIDAY ---  NonHoliday");
			MainActivity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.removeAllViews();
					mNonHolidayText.setVisibility(View.VISIBLE);
					mSwitch.setVisibility(View.GONE);
				}
			});

			mHolidayMap.clear();
			mIsHolidayNone = true;
			searchFinish();
		} else {
			System.out.println("HOLIDAY --- UPDATE HOLIDAY");

			// keep only units that are still found
			HashMap<String, CreateHolidayUnit> updateMap = new HashMap<String, CreateHolidayUnit>();
			for (DKNode node : mResultLists) {
				String key = node.getUniqueKey();
				if (mHolidayMap.containsKey(key)) {
					updateMap.put(key, mHolidayMap.get(key));
				}
			}

			mHolidayMap = updateMap;
			setNodeLayout(null);
		}
	}

	/*
	 * Unit None Layout
	 */
	private void setUnitNone(final ISearchResult result) {
		/////
		// Result size is 0 -> Set Unit None View
		/////
		if (result.getNodes().size() == 0) {
			mHolidayMap.clear();
			mIsUnitNone = true;

			MainActivity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					mMainLayout.setVisibility(View.GONE);
					mUnitNoneScroll.setVisibility(View.VISIBLE);
					mUnitNoneScroll.addView(mUnitNone.getLayout());
				}
			});

			searchFinish();
		}
	}

	/**
	 * failed holiday set unit dialog
	 */
	private void setErrorDialog() {
		StringBuffer mErrorMessage = new StringBuffer();

		// Failed units are listed one name per line, and their icons are shown as off.
		for (CreateHolidayUnit unit : mSetFailedList) {
			mErrorMessage.append(unit.getUnitName());
			mErrorMessage.append("\n");

			unit.setCheckIcon(false);
		}

		CommonDialog.getSharedInstance().showSetFailedUnitDialog(0, mErrorMessage.toString());
		// This flips the switch back, since at least one unit did not take the new setting. The
		// listener is detached meanwhile, so the flip sends no new setting.
		mSwitch.setOnCheckedChangeListener(null);
		mSwitch.setChecked(!mSwitch.isChecked());
		mSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * Count a node that is done without being added, and finish the search if it was the last.
	 */
	private synchronized void countFailedNode() {
		mResultCnt++;
		if (mResultLists.size() == mResultCnt) {
			setNoHolidayLayout();
		}
	}

	/**
	 * Update Timer Execute Finish.
	 */
	private void searchFinish() {
		mIsSearch = false;

		MainActivity.mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Attached only when no search has started since; a search attaches it at its own end.
				if (!mIsSearch) {
					mSwitch.setOnCheckedChangeListener(HolidayFragment.this);
				}
				mActivity.showProgressBar(false);
				mSwitch.setEnabled(true);
			}
		});

		if (mIsStartTimer) {
			startTimer();
			System.out.println("HOLIDAY : UPDATE_TIMER_START");
		} else {
			System.out.println("HOLIDAY : UPDATE_TIMER_START ---- Failed");
		}
	}

	/**
	 * Set BackGround Status
	 *
	 * @param val
	 */
	public void setIsBackGround(boolean val) {
		mIsBackGround = val;
	}

	/**
	 * Get Holiday BackGround Status
	 *
	 */
	public boolean isBackGround() {
		return mIsBackGround;
	}

	/**
	 * Clear Holiday Unit List .
	 */
	public void clearList() {
		mHolidayMap.clear();
	}
}
