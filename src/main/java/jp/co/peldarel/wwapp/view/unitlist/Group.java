/*
 * Builds and runs one collapsible group row in the unit list. The constructor inflates the row,
 * picks region-specific power icons and wires touch listeners that give press feedback, while
 * onClick handles the accordion and the group-wide on and off buttons. Callers add units with
 * addUnit and then call addUnitView, which sorts the units by name, attaches their rows and
 * refreshes the power icons through setPowIcon. The power buttons apply one power value to all
 * units in mUnitList, either after a confirmation dialog or after a one-second timer.
 * setFailedCheck then polls on a worker thread and reports failed units in a dialog.
 */
package jp.co.peldarel.wwapp.view.unitlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

public class Group implements View.OnClickListener {

	private MainActivity mActivity;
	private String mGroupName;
	/**
	 * Units of this group; addUnitView sorts it by unit name, and deleteUnit, updateUnit and
	 * changeGroupCheck edit it in place.
	 */
	private ArrayList<CreateUnitElement> mUnitList = new ArrayList<CreateUnitElement>();
	private LinearLayout mLi;
	/**
	 * Child container inside mLi that holds the unit rows; addUnitView clears and refills it.
	 */
	private LinearLayout mGroupUnit;
	private TextView mUnitCnt;
	private ImageView mAccordion;
	private FrameLayout mAccordionTouchArea;
	private ImageView mPowOn;
	private ImageView mPowOff;
	private ImageView mWarningIcon;

	/**
	 * Drawable ids filled per region by setIconResource; the Hld ids are shown while a button is
	 * held down, the Slct ids mark the side that matches all units, and Mix marks an on button
	 * when only some units are on.
	 */
	private int mIconOn;
	private int mIconOnHld;
	private int mIconOnSlct;
	private int mIconMix;
	private int mIconMixHld;
	private int mIconOff;
	private int mIconOffHld;
	private int mIconOffSlct;

	/**
	 * Resting images of the two power buttons, set by setPowIcon and powIconState; the touch
	 * listeners restore them after a press, and onClick ignores a tap on a button whose resting
	 * image is already its selected one.
	 */
	private int mCurrentOnImgId;
	private int mCurrentOffImgId;

	/**
	 * Accordion state; it starts open, so unit rows are visible and the open arrow is shown.
	 */
	private boolean mIsOpen = true;

	/**
	 * Pending one-second power timer of the not-logged-in path; each tap replaces it with a new
	 * Timer, because a cancelled Timer cannot schedule again.
	 */
	private Timer mTimer;

	public Group(String name, LayoutInflater mInflater, MainActivity activity) {

		mActivity = activity;
		mTimer = new Timer();
		// Must run before the power buttons get their images, since it fills the icon ids they
		// use.
		setIconResource();

		mGroupName = name;
		// Inflated without a parent; the caller attaches getGroupLayout() to the list.
		mLi = (LinearLayout) mInflater.inflate(R.layout.unit_list_group, null);
		mGroupUnit = (LinearLayout) mLi.findViewById(R.id.unit_list);
		TextView groupName = (TextView) mLi.findViewById(R.id.group_name);
		groupName.setText(mGroupName);

		mUnitCnt = (TextView) mLi.findViewById(R.id.unit_cnt);

		mAccordion = (ImageView) mLi.findViewById(R.id.accordion);
		mAccordionTouchArea = (FrameLayout) mLi.findViewById(R.id.touch_area);
		mAccordionTouchArea.setOnClickListener(this);
		// Every touch listener here returns false, so the click listener still receives the tap;
		// they only swap images for press feedback and restore the resting image when the finger
		// moves outside the view.
		mAccordionTouchArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// 違うところをタッチしたら戻す
				if (CommonFunction.isInsideOfView(e, v) == false) {
					if (mIsOpen) {
						mAccordion.setImageResource(R.drawable.icon_accordion_open);
					} else {
						mAccordion.setImageResource(R.drawable.icon_accordion_close);
					}
				}
				// 押したらhlｄにする
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					if (mIsOpen) {
						mAccordion.setImageResource(R.drawable.icon_accordion_open_hld);
					} else {
						mAccordion.setImageResource(R.drawable.icon_accordion_close_hld);
					}
				} else if (e.getAction() == MotionEvent.ACTION_UP) {

					// After release, the held image stays for about 50 ms before a worker thread
					// posts the resting arrow back through MainActivity.mHandler.
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							MainActivity.mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mIsOpen) {
										mAccordion.setImageResource(R.drawable.icon_accordion_open);
									} else {
										mAccordion.setImageResource(R.drawable.icon_accordion_close);
									}
								}
							});
						}
					}.start();

				} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
					if (mIsOpen) {
						mAccordion.setImageResource(R.drawable.icon_accordion_open);
					} else {
						mAccordion.setImageResource(R.drawable.icon_accordion_close);
					}
				}
				return false;
			}
		});
		if (mIsOpen) {
			mAccordion.setImageResource(R.drawable.icon_accordion_open);
		} else {
			mAccordion.setImageResource(R.drawable.icon_accordion_close);
		}

		mPowOn = (ImageView) mLi.findViewById(R.id.pow_on);
		mPowOn.setImageResource(mIconOn);
		mPowOn.setOnClickListener(this);
		mPowOn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (CommonFunction.isInsideOfView(e, v) == false) {
					mPowOn.setImageResource(mCurrentOnImgId);
				}
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					// While some units are on, pressing shows the mixed held image instead of the
					// plain held one.
					if (mCurrentOnImgId == mIconMix) {
						mPowOn.setImageResource(mIconMixHld);
					} else {
						mPowOn.setImageResource(mIconOnHld);
					}
				} else if (e.getAction() == MotionEvent.ACTION_UP) {
					new Thread() {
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
				} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
					mPowOn.setImageResource(mCurrentOnImgId);
				}
				return false;
			}
		});

		mPowOff = (ImageView) mLi.findViewById(R.id.pow_off);
		// The off side starts out selected until setPowIcon applies the units' real state.
		mPowOff.setImageResource(mIconOffSlct);
		mPowOff.setOnClickListener(this);
		mPowOff.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (CommonFunction.isInsideOfView(e, v) == false) {
					mPowOff.setImageResource(mCurrentOffImgId);
				}
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					mPowOff.setImageResource(mIconOffHld);
				} else if (e.getAction() == MotionEvent.ACTION_UP) {
					new Thread() {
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
				} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
					mPowOff.setImageResource(mCurrentOffImgId);
				}
				return false;
			}
		});

		mWarningIcon = (ImageView) mLi.findViewById(R.id.warning);
		mWarningIcon.setImageResource(R.drawable.icon_warning);

	}

	private void setIconResource() {
		// Compares the region string: "jp" and "eu" get their own sets, and any other value falls
		// back to the ch set.
		if (mActivity.getDKNetManager().getRegion().toString().equals("jp")) {
			Log.e("setIconResource", "日本版レイアウト");
			mIconOn = R.drawable.icon_on_jp;
			mIconOnHld = R.drawable.icon_on_hld_jp;
			mIconOnSlct = R.drawable.icon_on_slct_jp;
			mIconMix = R.drawable.icon_mix_jp;
			mIconMixHld = R.drawable.icon_mix_hld_jp;
			mIconOff = R.drawable.icon_off_jp;
			mIconOffHld = R.drawable.icon_off_hld_jp;
			mIconOffSlct = R.drawable.icon_off_slct_jp;
		} else if (mActivity.getDKNetManager().getRegion().toString().equals("eu")) {
			Log.e("setIconResource", "欧州版レイアウト");
			mIconOn = R.drawable.icon_on_eu;
			mIconOnHld = R.drawable.icon_on_hld_eu;
			mIconOnSlct = R.drawable.icon_on_slct_eu;
			mIconMix = R.drawable.icon_mix_eu;
			mIconMixHld = R.drawable.icon_mix_hld_eu;
			mIconOff = R.drawable.icon_off_eu;
			mIconOffHld = R.drawable.icon_off_hld_eu;
			mIconOffSlct = R.drawable.icon_off_slct_eu;
		} else {
			Log.e("setIconResource", "中国版レイアウト");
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
	 * Any unit in warning hides both buttons, shows the warning icon and returns without touching
	 * the icons. Otherwise, no unit at "0" selects on, some unit at "1" gives the mixed icon, and
	 * anything else selects off. Example: pows "1","0" give isAll false and isPart true, so mixed;
	 * "0","0" select off; an empty list leaves isAll false and selects off.
	 */
	public void setPowIcon() {

		boolean isAll = false;
		boolean isPart = false;

		for (CreateUnitElement unit : mUnitList) {
			if (unit.isWarning()) {
				mWarningIcon.setVisibility(View.VISIBLE);
				mPowOn.setVisibility(View.INVISIBLE);
				mPowOff.setVisibility(View.INVISIBLE);
				return;
			}
		}
		mWarningIcon.setVisibility(View.INVISIBLE);
		mPowOn.setVisibility(View.VISIBLE);
		mPowOff.setVisibility(View.VISIBLE);

		for (CreateUnitElement unit : mUnitList) {
			if (unit.getPow().equals("0")) {
				isAll = false;
				break;
			} else {
				isAll = true;
			}
		}

		for (CreateUnitElement unit : mUnitList) {
			if (unit.getPow().equals("1")) {
				isPart = true;
			}
		}

		if (isAll) {
			mPowOn.setImageResource(mIconOnSlct);
			mPowOff.setImageResource(mIconOff);
			mCurrentOnImgId = mIconOnSlct;
			mCurrentOffImgId = mIconOff;
		} else {
			if (isPart) {
				mPowOn.setImageResource(mIconMix);
				mPowOff.setImageResource(mIconOff);
				mCurrentOnImgId = mIconMix;
				mCurrentOffImgId = mIconOff;
			} else {
				mPowOn.setImageResource(mIconOn);
				mPowOff.setImageResource(mIconOffSlct);
				mCurrentOnImgId = mIconOn;
				mCurrentOffImgId = mIconOffSlct;
			}
		}
	}

	public void addUnit(CreateUnitElement unit) {
		mUnitList.add(unit);
	}

	public LinearLayout getGroupLayout() {
		return mLi;
	}

	public void removeFromParent() {
		// Detaching first lets the row be added to another parent, since Android refuses to add a
		// view that already has one.
		ViewGroup parent = (ViewGroup) mLi.getParent();
		if (parent != null) {
			parent.removeView(mLi);
		}
	}

	public void addUnitView() {
		// Rebuilds the rows from scratch: sort by name, detach each unit row from any earlier
		// parent, match its visibility to mIsOpen, then append it.
		mGroupUnit.removeAllViews();
		Collections.sort(mUnitList, new Comparator<CreateUnitElement>() {
			@Override
			public int compare(CreateUnitElement lhs, CreateUnitElement rhs) {
				return lhs.getUnitName().compareTo(rhs.getUnitName());
			}
		});

		for (CreateUnitElement unit : mUnitList) {
			unit.removeFromParent();
			if (mIsOpen) {
				unit.setVisibility(true);
			} else {
				unit.setVisibility(false);
			}
			mGroupUnit.addView(unit.getListLayout());
		}
		setPowIcon();
		// Under 10 units the count has one digit and gets the narrower width; for example, 9 units
		// show "(9)" at width_20 and 12 units show "(12)" at width_28.
		if (mUnitList.size() < 10) {
			mUnitCnt.setWidth(mActivity.getResources().getDimensionPixelSize(R.dimen.unit_count_width_20));
		} else {
			mUnitCnt.setWidth(mActivity.getResources().getDimensionPixelSize(R.dimen.unit_count_width_28));
		}
		mUnitCnt.setText("(" + mUnitList.size() + ")");
	}

	public ArrayList<CreateUnitElement> getUnitList() {
		return mUnitList;
	}

	public void deleteUnit(ArrayList<String> keys) {

		// Keeps only units whose unique key appears in keys; walking backwards lets remove(i) run
		// without skipping the element that shifts into i. Example: keys [A] with units [A,B]
		// drops B.
		for (int i = mUnitList.size() - 1; i >= 0; i--) {
			if (keys.indexOf(mUnitList.get(i).getNode().getUniqueKey()) == -1) {
				mUnitList.remove(i);
			}
		}
	}

	public boolean hasUnit(String key) {
		for (CreateUnitElement unit : mUnitList) {
			if (unit.getNode().getUniqueKey().equals(key)) {
				return true;
			}
		}
		return false;
	}

	public void updateUnit(CreateUnitElement unit) {

		// Replaces the first unit with the same unique key; with no match the list is unchanged.
		for (int i = 0; i < mUnitList.size(); i++) {
			if (mUnitList.get(i).getNode().getUniqueKey().equals(unit.getNode().getUniqueKey())) {
				mUnitList.set(i, unit);
				break;
			}
		}
	}

	public void changeGroupCheck() {
		// Removes at most one unit per call, the highest-index one that is in another group,
		// locked, in network error or not marked isGroup; the break stops the scan after it.
		for (int i = mUnitList.size() - 1; i >= 0; i--) {
			if (mUnitList.get(i).getGroupName().equals(mGroupName) == false
					|| mUnitList.get(i).isLock()
					|| mUnitList.get(i).isNetworkError()
					|| mUnitList.get(i).isGroup() == false) {
				mUnitList.remove(i);
				break;
			}
		}
	}

	public void powIconState(String status) {

		// Sets the icons for an explicit state: "0" selects off and "1" selects on, while any
		// other string changes nothing. Each case updates only the resting id of the button it
		// selects.
		switch (status) {
			case "0":
				mCurrentOffImgId = mIconOffSlct;
				mPowOn.setImageResource(mIconOn);
				mPowOff.setImageResource(mIconOffSlct);
				break;
			case "1":
				mCurrentOnImgId = mIconOnSlct;
				mPowOn.setImageResource(mCurrentOnImgId);
				mPowOff.setImageResource(mIconOff);
				break;
		}
	}

	@Override
	public void onClick(View view) {

		// Toggles each unit row's visibility and the arrow, then flips mIsOpen so that addUnitView
		// and the touch feedback use the new state.
		if (view == mAccordionTouchArea) {
			if (mIsOpen) {
				for (CreateUnitElement unit : mUnitList) {
					unit.setVisibility(false);
				}
				mAccordion.setImageResource(R.drawable.icon_accordion_close);
				mIsOpen = false;
			} else {
				for (CreateUnitElement unit : mUnitList) {
					unit.setVisibility(true);
				}
				mAccordion.setImageResource(R.drawable.icon_accordion_open);
				mIsOpen = true;
			}
		}

		if (view == mPowOn) {
			// A tap is ignored when on is already the selected resting image, which setPowIcon
			// sets only when no unit is at "0".
			if (mCurrentOnImgId != mIconOnSlct) {
				// When logged in, the change waits for a confirmation dialog; otherwise it applies
				// at once and sends the power command after a one-second delay.
				if (mActivity.getDKNetManager().isLogin()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(R.string.unit_control_start_group_dialog_msg);
					builder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (mActivity.getDKNetManager().isDemo()) {
								MainActivity.getDemoFragment().clearFailedUnitList();
							} else {
								MainActivity.getUnitListFragment().clearFailedUnitList();
							}

							// Sets each unit's icon, state and power to "1" before the fragment
							// and group icons are refreshed.
							for (CreateUnitElement unit : mUnitList) {
								unit.setPowIcon("1");
								unit.setPowState("1");
								unit.setPower("1");
							}

							if (mActivity.getDKNetManager().isDemo()) {
								MainActivity.getDemoFragment().setPowIcon();
							} else {
								MainActivity.getUnitListFragment().setPowIcon();
							}

							powIconState("1");

							// setFailedCheck sleeps while it polls, so it runs on its own thread
							// rather than the UI thread.
							new Thread() {
								@Override
								public void run() {
									setFailedCheck();
								}
							}.start();
						}
					});
					builder.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					});
					builder.show();
				} else {
					// Cancelling the previous timer means repeated taps within a second send only
					// the last one.
					mTimer.cancel();
					for (CreateUnitElement child : mUnitList) {
						child.setPowIcon("1");
						child.setPowState("1");
						// A unit is marked waiting only when its current setting is off and its
						// washing setting is not "1".
						if (child.getCurrentSettingPow().equals("0") && child.getCurrentSettingWashing().equals("1") == false) {
							child.setWaiting(true);
						} else {
							child.setWaiting(false);
						}
					}

					final Timer timer = new Timer();
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							MainActivity.getUnitListFragment().clearFailedUnitList();
							for (CreateUnitElement unit : mUnitList) {
								// Only units whose current setting is off get the power command;
								// units that are already on are skipped.
								if (unit.getCurrentSettingPow().equals("0")) {
									unit.setPower("1");
								}
							}
							setFailedCheck();
							// Cancels its own timer so that the timer thread ends after this
							// single run.
							timer.cancel();
						}
					};

					mTimer = timer;
					mTimer.schedule(timerTask, 1000);

					MainActivity.getUnitListFragment().setPowIcon();
					powIconState("1");
				}
			}
		}

		if (view == mPowOff) {
			// Mirrors the on branch with "0": the tap is ignored when off is already selected, and
			// the delayed task sends power "0" only to units whose current setting is "1".
			if (mCurrentOffImgId != mIconOffSlct) {

				if (mActivity.getDKNetManager().isLogin()) {

					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(R.string.unit_control_stop_group_dialog_msg);
					builder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (mActivity.getDKNetManager().isDemo()) {
								MainActivity.getDemoFragment().clearFailedUnitList();
							} else {
								MainActivity.getUnitListFragment().clearFailedUnitList();
							}
							for (CreateUnitElement unit : mUnitList) {
								unit.setPowIcon("0");
								unit.setPowState("0");
								unit.setPower("0");
							}

							if (mActivity.getDKNetManager().isDemo()) {
								MainActivity.getDemoFragment().setPowIcon();
							} else {
								MainActivity.getUnitListFragment().setPowIcon();
							}

							powIconState("0");

							new Thread() {
								@Override
								public void run() {
									setFailedCheck();
								}
							}.start();
						}
					});
					builder.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					});
					builder.show();

				} else {
					mTimer.cancel();
					for (CreateUnitElement unit : mUnitList) {
						unit.setPowIcon("0");
						unit.setPowState("0");
						if (unit.getCurrentSettingPow().equals("1") && (unit.getCurrentSettingWashing().equals("1") == false)) {
							unit.setWaiting(true);
						} else {
							unit.setWaiting(false);
						}
					}

					final Timer timer = new Timer();
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							MainActivity.getUnitListFragment().clearFailedUnitList();
							for (CreateUnitElement unit : mUnitList) {
								if (unit.getCurrentSettingPow().equals("1")) {
									unit.setPower("0");
								}
							}
							setFailedCheck();
							timer.cancel();
						}
					};
					mTimer = timer;
					mTimer.schedule(timerTask, 1000);

					MainActivity.getUnitListFragment().setPowIcon();
					powIconState("0");
				}
			}
		}
	}

	/**
	 * Runs on a worker thread. It polls CreateUnitElement.isAnySet every 100 ms until that returns
	 * false, throws, or the list is empty. Then, if the failed list from the demo or unit list
	 * fragment is not empty, it posts a dialog listing the failed unit names.
	 */
	private void setFailedCheck() {
		boolean isNotAllSet = true;
		ArrayList<CreateUnitElement> failedUnitList;
		if (mActivity.getDKNetManager().isDemo()) {
			failedUnitList = MainActivity.getDemoFragment().getFailedUnitList();
		} else {
			failedUnitList = MainActivity.getUnitListFragment().getFailedUnitList();
		}
		while (isNotAllSet) {
			try {
				isNotAllSet = CreateUnitElement.isAnySet(mUnitList);
			} catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
				break;
			}

			if (mUnitList.size() > 0) {

			} else {
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (failedUnitList.size() > 0) {
			final ArrayList<CreateUnitElement> failedList = failedUnitList;

			MainActivity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					StringBuilder unitName = new StringBuilder();
					// Builds the text while holding the failed list's lock, one name per line; for
					// example, units A and B give "A\nB\n".
					synchronized (failedList) {
						for (CreateUnitElement obj : failedList) {
							unitName.append(obj.getUnitName());
							unitName.append("\n");
						}
					}
					String unitList = unitName.toString();
					CommonDialog.getSharedInstance().showSetFailedUnitDialog(0, unitList);
				}
			});
		}
	}

}
