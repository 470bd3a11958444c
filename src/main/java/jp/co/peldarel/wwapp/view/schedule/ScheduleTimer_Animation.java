/*
 * Slides a schedule-timer settings panel open and closed with vertical TranslateAnimations and
 * shows or hides its rows for mode, temperature, fan and humidity. The constructor fixes which
 * rows take part: type 0 uses all four, type 1 uses mode and temperature, and type 2 uses mode,
 * temperature and either fan (other type 3) or humidity (other type 4). openAnimation makes rows
 * visible and slides the moving layout down into place; closeAnimation slides it back up.
 * onAnimationEnd then hides whichever rows the boolean flags say are showing and clears those
 * flags. mIsAnimation blocks a second open or close while one is running; onAnimationEnd or
 * delay() clears it.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

// アニメーション
public class ScheduleTimer_Animation implements Animation.AnimationListener {
	
	/**
	 * The most recently built animation; each open or close overwrites it and may start it on
	 * several views at once.
	 */
	private Animation mTranslate = null;
	
	/**
	 * Each row flag records whether that row is shown, so closing can pick the distance and
	 * onAnimationEnd can pick the rows to hide.
	 */
	protected boolean mIsAnimation_ModeFlag = false;
	protected boolean mIsAnimation_TempFlag = false;
	/**
	 * When set, a close removes only the temperature row and leaves the rest of the panel open;
	 * only the setter changes it.
	 */
	protected boolean mIsAnimation_NoTempSetFlag = false;
	protected boolean mIsAnimation_FanFlag = false;
	protected boolean mIsAnimation_HumFlag = false;
	/**
	 * Type 2's single extra row, which is fan or humidity depending on mAnimOtherType.
	 */
	protected boolean mIsAnimation_Common_Flag = false;
	
	/**
	 * True while an open animation is running, so onAnimationEnd can tell an open from a close.
	 */
	private boolean mIsStartAnimationFlag = false;
	
	/**
	 * Busy guard checked at the start of openAnimation and closeAnimation.
	 */
	private boolean mIsAnimation = false;
	
	protected RelativeLayout mTempLayout;
	
	private LinearLayout mModeLayout;
	private LinearLayout mFanLayout;
	private LinearLayout mHumLayout;
	
	private int mAnimationType;
	private int mAnimOtherType;
	
	/**
	 * The layout that actually slides; the row layouts are only shown, hidden or moved alongside
	 * it.
	 */
	private LinearLayout mMoveLayout;
	
	/**
	 * Replaced on each delay() call.
	 */
	private Timer mFinishTimer;
	/**
	 * Milliseconds, used both as every animation's duration and as the delay() wait.
	 */
	private static final int ANIM_TIME = 200;
	
	/**
	 * Modes "3", "4" and "5" open without the temperature row, so its height is left out of the
	 * slide distance.
	 */
	private String mMode = "0";
	
	/**
	 * Made visible while the panel moves and hidden again when an animation ends.
	 */
	private View mBlankView;
	
	/**
	 * chgType is stored as the animation type and must be 0, 1 or 2 to match a case; animOtherType
	 * is compared with 3 and 4.
	 */
	public ScheduleTimer_Animation(LinearLayout modeLayout, RelativeLayout tempLayout, LinearLayout fanLayout,
						LinearLayout humLayout, LinearLayout moveLayout, View blankView,  int chgType, int animOtherType) {
		mTempLayout = tempLayout;
		mModeLayout = modeLayout;
		mFanLayout = fanLayout;
		mHumLayout = humLayout;
		mAnimationType = chgType;
		mAnimOtherType = animOtherType;
		mMoveLayout = moveLayout;
		mBlankView = blankView;
		mFinishTimer = new Timer();
	}
	
	/**
	 * Called by the framework for each animation given this listener. After a close, it hides rows
	 * according to the animation type and the current flags. After an open, it only clears the
	 * state.
	 */
	public void onAnimationEnd(Animation animation) {
		// A false value means the animation that just ended was started by closeAnimation.
		if(!mIsStartAnimationFlag) {
			switch(mAnimationType) {
				case 0:
					// フリー
					mMoveLayout.setAnimation(null);
					// All four rows were shown. With the no-temp flag set, only the temperature
					// row goes, matching the short close.
					if(mIsAnimation_ModeFlag && mIsAnimation_TempFlag && mIsAnimation_FanFlag && mIsAnimation_HumFlag) {
						if(mIsAnimation_NoTempSetFlag) {
							mFanLayout.setAnimation(null);
							mTempLayout.setVisibility(View.GONE);
							mIsAnimation_TempFlag = false;
						}else {
							mHumLayout.setVisibility(View.GONE);
							mFanLayout.setVisibility(View.GONE);
							mTempLayout.setVisibility(View.GONE);
							mModeLayout.setVisibility(View.GONE);
							mIsAnimation_ModeFlag = false;
							mIsAnimation_TempFlag = false;
							mIsAnimation_FanFlag = false;
							mIsAnimation_HumFlag = false;
						}
					}else if(mIsAnimation_ModeFlag && !mIsAnimation_TempFlag && !mIsAnimation_FanFlag && !mIsAnimation_HumFlag) {
						// Only the mode row is flagged, so only it is hidden.
						mFanLayout.setAnimation(null);
						mModeLayout.setVisibility(View.GONE);
						mIsAnimation_ModeFlag = false;
					}else if(mIsAnimation_ModeFlag && !mIsAnimation_TempFlag && mIsAnimation_FanFlag && mIsAnimation_HumFlag) {
						// The panel was open without the temperature row, for example in modes "3"
						// to "5".
						mFanLayout.setVisibility(View.GONE);
						mHumLayout.setVisibility(View.GONE);
						mModeLayout.setVisibility(View.GONE);
						mIsAnimation_FanFlag = false;
						mIsAnimation_HumFlag = false;
						mIsAnimation_ModeFlag = false;
					}
					mBlankView.setVisibility(View.GONE);
					break;
				case 1:
					// モードのみ
					mMoveLayout.setAnimation(null);
					// Same pattern as type 0, limited to the mode and temperature rows.
					if(mIsAnimation_ModeFlag && mIsAnimation_TempFlag) {
						if(mIsAnimation_NoTempSetFlag) {
							mTempLayout.setVisibility(View.GONE);
							mIsAnimation_TempFlag = false;
						}else {
							mTempLayout.setVisibility(View.GONE);
							mModeLayout.setVisibility(View.GONE);
							mIsAnimation_ModeFlag = false;
							mIsAnimation_TempFlag = false;
						}
					}else if(mIsAnimation_ModeFlag && !mIsAnimation_TempFlag) {
						mModeLayout.setVisibility(View.GONE);
						mIsAnimation_ModeFlag = false;
					}
					mBlankView.setVisibility(View.GONE);
					break;
				case 2:
					// 送風・加湿
					mMoveLayout.setAnimation(null);
					// Type 2 hides the fan or humidity row in place of both, chosen by
					// mAnimOtherType.
					if(mIsAnimation_ModeFlag && mIsAnimation_TempFlag && mIsAnimation_Common_Flag) {
						if(mIsAnimation_NoTempSetFlag) {
							if(mIsAnimation_Common_Flag) {
								// 3 selects the fan row and 4 the humidity row. Any other value
								// touches neither.
								if(mAnimOtherType == 3) {
									mFanLayout.setAnimation(null);
								}else if(mAnimOtherType == 4) {
									mHumLayout.setAnimation(null);
								}
							}
							mTempLayout.setVisibility(View.GONE);
							mIsAnimation_TempFlag = false;
						}else {
							if(mIsAnimation_Common_Flag) {
								if(mAnimOtherType == 3) {
									mFanLayout.setVisibility(View.GONE);
								}else if(mAnimOtherType == 4) {
									mHumLayout.setVisibility(View.GONE);
								}
							}
							mTempLayout.setVisibility(View.GONE);
							mModeLayout.setVisibility(View.GONE);
							mIsAnimation_Common_Flag = false;
							mIsAnimation_TempFlag = false;
							mIsAnimation_ModeFlag = false;
						}
					}else if(mIsAnimation_ModeFlag && !mIsAnimation_TempFlag && !mIsAnimation_Common_Flag) {
						mModeLayout.setVisibility(View.GONE);
						mIsAnimation_ModeFlag = false;
					}else if(mIsAnimation_ModeFlag && !mIsAnimation_TempFlag) {
						// This branch runs only when the common flag is set, because the branch
						// before it took the unset case.
						boolean bolCheckTmpFlag = mIsAnimation_Common_Flag;
						if(bolCheckTmpFlag) {
							if(mIsAnimation_Common_Flag) {
								if(mAnimOtherType == 3) {
									mFanLayout.setVisibility(View.GONE);
								}else if(mAnimOtherType == 4) {
									mHumLayout.setVisibility(View.GONE);
								}
							}
							mModeLayout.setVisibility(View.GONE);
							mIsAnimation_Common_Flag = false;
							mIsAnimation_ModeFlag = false;
						}
					}
					mBlankView.setVisibility(View.GONE);
					break;
			}
		}else {
			// An open animation finished, so no row is hidden; the open flag is reset for the next
			// close.
			mBlankView.setVisibility(View.GONE);
			mIsAnimation = false;
			mIsStartAnimationFlag = false;
		}
		
		// Cleared on every end, so a new open or close is accepted.
		mIsAnimation = false;
		System.out.println("Animation CLOSE FINISH");
		System.out.println("Animation FINISH");
	}
	
	public void onAnimationRepeat(Animation animation) {
	}
	
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * openType 0 opens the whole panel, 1 adds the temperature row to an open panel, and 2 (type 0
	 * only) opens the fan and humidity rows. Each case starts the moving layout above its final
	 * position by the summed heights of the rows it reveals.
	 */
	public void openAnimation(int openType) {
		// アニメーション実行中はアニメーションを行わない
		if(mIsAnimation) return;
		// Set before any case runs. An openType with no matching case leaves it true until delay()
		// or setIsAnimation clears it.
		mIsAnimation = true;
		
		switch(mAnimationType) {
			case 0:
				// フリー
				switch(openType) {
					case 0:
						// モード
						if(mMode.equals("3") || mMode.equals("5") || mMode.equals("4")) {
							// For example, with mode, fan and humidity heights of 200, 100 and
							// 100, the layout starts at -400 and slides to 0 over 200 ms.
							mTranslate = new TranslateAnimation(0.0F,0.0F,
										-(mModeLayout.getLayoutParams().height + mFanLayout.getLayoutParams().height + mHumLayout.getLayoutParams().height),0.0F);
						}else {
							mTranslate = new TranslateAnimation(0.0F,0.0F,
									-(mModeLayout.getLayoutParams().height + mTempLayout.getLayoutParams().height + 
											mFanLayout.getLayoutParams().height + mHumLayout.getLayoutParams().height),0.0F);
							// The temperature height is included in the distance only for modes
							// outside "3", "4" and "5".
							mTempLayout.setVisibility(View.VISIBLE);
							mIsAnimation_TempFlag = true;
						}
						// Registering this class as the listener makes onAnimationEnd run when the
						// slide finishes.
						mTranslate.setAnimationListener(this);
						mTranslate.setDuration(ANIM_TIME);
						mMoveLayout.startAnimation(mTranslate);
						mBlankView.setVisibility(View.VISIBLE);
						mModeLayout.setVisibility(LinearLayout.VISIBLE);
						mFanLayout.setVisibility(LinearLayout.VISIBLE);
						mHumLayout.setVisibility(LinearLayout.VISIBLE);
						mIsAnimation_ModeFlag = true;
						mIsAnimation_FanFlag = true;
						mIsAnimation_HumFlag = true;
						// Tells onAnimationEnd that this was an open, so it hides nothing.
						mIsStartAnimationFlag = true;
						break;
					case 1:
						// 温度
						if(mIsAnimation_FanFlag && mIsAnimation_HumFlag && !mIsAnimation_TempFlag) {
							// Runs only when fan and humidity are shown and temperature is not.
							// The new row pushes the lower rows down by its height.
							mTempLayout.setVisibility(View.VISIBLE);
							mTranslate = new TranslateAnimation(0.0F,0.0F,
									-mTempLayout.getLayoutParams().height,0.0F);
							mTranslate.setAnimationListener(this);
							mTranslate.setDuration(ANIM_TIME);
							// One animation object drives the fan row, the humidity row and the
							// moving layout, so all three slide together.
							mFanLayout.startAnimation(mTranslate);
							mHumLayout.startAnimation(mTranslate);
							mMoveLayout.startAnimation(mTranslate);
							mIsAnimation_TempFlag = true;
							mIsStartAnimationFlag = true;
						}
						break;
					case 2:
						// 風量・湿度
						mBlankView.setVisibility(View.VISIBLE);
						// Both rows are revealed together, and the slide distance is their summed
						// height.
						mFanLayout.setVisibility(LinearLayout.VISIBLE);
						mHumLayout.setVisibility(LinearLayout.VISIBLE);
						mTranslate = new TranslateAnimation(0.0F,0.0F,
											-(mFanLayout.getLayoutParams().height + mHumLayout.getLayoutParams().height),0.0F);
						mTranslate.setAnimationListener(this);
						mTranslate.setDuration(ANIM_TIME);
						mMoveLayout.startAnimation(mTranslate);
						mIsAnimation_FanFlag = true;
						mIsAnimation_HumFlag = true;
						mIsStartAnimationFlag = true;
						break;
				}
				break;
			case 1:
				// モードのみ
				switch(openType) {
					case 0:
						// モード
						if(mMode.equals("3") || mMode.equals("5") || mMode.equals("4")) {
							// Mode-only panels slide by the mode height alone, or by mode plus
							// temperature.
							mTranslate = new TranslateAnimation(0.0F,0.0F,
									-(mModeLayout.getLayoutParams().height),0.0F);
						}else {
							mTranslate = new TranslateAnimation(0.0F,0.0F,
									-(mModeLayout.getLayoutParams().height + mTempLayout.getLayoutParams().height),0.0F);
							mTempLayout.setVisibility(View.VISIBLE);
							mIsAnimation_TempFlag = true;
						}
						mTranslate.setAnimationListener(this);
						mTranslate.setDuration(ANIM_TIME);
						mMoveLayout.startAnimation(mTranslate);
						mBlankView.setVisibility(View.VISIBLE);
						mModeLayout.setVisibility(LinearLayout.VISIBLE);
						mIsAnimation_ModeFlag = true;
						mIsStartAnimationFlag = true;
						break;
					case 1:
						// 温度
						mBlankView.setVisibility(View.VISIBLE);
						// The slide distance is the temperature row's height alone.
						mTempLayout.setVisibility(View.VISIBLE);
						mTranslate = new TranslateAnimation(0.0F,0.0F,
										-(mTempLayout.getLayoutParams().height),0.0F);
						mTranslate.setAnimationListener(this);
						mTranslate.setDuration(ANIM_TIME);
						mMoveLayout.startAnimation(mTranslate);
						mIsAnimation_TempFlag = true;
						mIsStartAnimationFlag = true;
						break;
				}
				break;
			case 2:
				// 送風・加湿
				switch(openType) {
					case 0:
						// モード
						if(mMode.equals("3") || mMode.equals("5") || mMode.equals("4")) {
							// Fan or humidity is added to the distance and made visible according
							// to mAnimOtherType.
							if(mAnimOtherType == 3) {
								mTranslate = new TranslateAnimation(0.0F,0.0F,
																	-(mModeLayout.getLayoutParams().height + mFanLayout.getLayoutParams().height),0.0F);
								mFanLayout.setVisibility(View.VISIBLE);
							}else if(mAnimOtherType == 4) {
								mTranslate = new TranslateAnimation(0.0F,0.0F,
										-(mModeLayout.getLayoutParams().height + mHumLayout.getLayoutParams().height),0.0F);
								mHumLayout.setVisibility(View.VISIBLE);
							}
						}else {
							if(mAnimOtherType == 3) {
								mTranslate = new TranslateAnimation(0.0F,0.0F,
										-(mModeLayout.getLayoutParams().height + mTempLayout.getLayoutParams().height + mFanLayout.getLayoutParams().height),0.0F);
								mFanLayout.setVisibility(View.VISIBLE);
							}else if(mAnimOtherType == 4) {
								mTranslate = new TranslateAnimation(0.0F,0.0F,
										-(mModeLayout.getLayoutParams().height + mTempLayout.getLayoutParams().height + mHumLayout.getLayoutParams().height),0.0F);
								mHumLayout.setVisibility(View.VISIBLE);
							}
							mTempLayout.setVisibility(View.VISIBLE);
							mIsAnimation_TempFlag = true;
						}
						mTranslate.setAnimationListener(this);
						mTranslate.setDuration(ANIM_TIME);
						// The row flags are set before the animation starts.
						mIsAnimation_ModeFlag = true;
						mIsAnimation_Common_Flag = true;
						mIsStartAnimationFlag = true;
						mMoveLayout.startAnimation(mTranslate);
						mBlankView.setVisibility(View.VISIBLE);
						mModeLayout.setVisibility(LinearLayout.VISIBLE);
						break;
					case 1:
						// 温度
						System.out.println("PUSH MODE");
						// Temperature is added only when the extra row is already open.
						if(mIsAnimation_Common_Flag) {
							mTempLayout.setVisibility(View.VISIBLE);
							mTranslate = new TranslateAnimation(0.0F,0.0F,
																-(mTempLayout.getLayoutParams().height),0.0F);
							// No listener is set here, so onAnimationEnd is not called. The busy
							// flag is cleared directly below.
							mTranslate.setDuration(ANIM_TIME);
							if(mIsAnimation_Common_Flag) {
								if(mAnimOtherType == 3) {
									mFanLayout.startAnimation(mTranslate);
								}else if(mAnimOtherType == 4) {
									mHumLayout.startAnimation(mTranslate);
								}
							}
							mIsAnimation_TempFlag = true;
							mMoveLayout.startAnimation(mTranslate);
							mIsAnimation = false;
						}
						break;
				}
				break;
		}
	}
	
	/**
	 * closeType chooses the case here, while onAnimationEnd uses the constructor's type. Each case
	 * returns early, with the busy flag cleared, when nothing should move.
	 */
	public void closeAnimation(int closeType) {
		// アニメーション実行中はアニメーションを行わない
		if(mIsAnimation) return;
		System.out.println("Animation CLOSE Start");
		mIsAnimation = true;
		
		switch(closeType) {
			case 0:
				// フリー
				if(mIsAnimation_ModeFlag && mIsAnimation_TempFlag && mIsAnimation_FanFlag && mIsAnimation_HumFlag) {
					// With the no-temp flag set, only the temperature row slides away. For
					// example, a height of 150 moves from 0 to -150.
					if(mIsAnimation_NoTempSetFlag) {
						mTranslate = new TranslateAnimation(0.0F,0.0F,
												0.0F,-mTempLayout.getLayoutParams().height);
					}else {
						mTranslate = new TranslateAnimation(0.0F,0.0F,
								0.0F,-(mModeLayout.getLayoutParams().height + mTempLayout.getLayoutParams().height + 
										mFanLayout.getLayoutParams().height + mHumLayout.getLayoutParams().height));
						mBlankView.setVisibility(View.VISIBLE);
					}
				}else if(mIsAnimation_ModeFlag && !mIsAnimation_TempFlag && mIsAnimation_FanFlag && mIsAnimation_HumFlag) {
					// This state has nothing to close, so the busy flag is released at once.
					if(mIsAnimation_NoTempSetFlag) {
						mIsAnimation = false;
						return;
					}else {
						mTranslate = new TranslateAnimation(0.0F,0.0F,
								0.0F,-(mModeLayout.getLayoutParams().height + 
										mFanLayout.getLayoutParams().height + mHumLayout.getLayoutParams().height));
						mBlankView.setVisibility(View.VISIBLE);
					}
				}else {
					// Any other flag combination has nothing to close.
					mIsAnimation = false;
					return;
				}
				mTranslate.setAnimationListener(this);
				mTranslate.setDuration(ANIM_TIME);
				// The flag checks repeat here so that each state starts its animation on the right
				// views.
				if(mIsAnimation_ModeFlag && mIsAnimation_TempFlag && mIsAnimation_FanFlag && mIsAnimation_HumFlag) {
					if(mIsAnimation_NoTempSetFlag) {
						// The lower rows move up together with the panel, by the temperature
						// height.
						mHumLayout.startAnimation(mTranslate);
						mFanLayout.startAnimation(mTranslate);
						mMoveLayout.startAnimation(mTranslate);
					}else {
						mMoveLayout.startAnimation(mTranslate);
					}
				}else if(mIsAnimation_ModeFlag && !mIsAnimation_TempFlag && mIsAnimation_FanFlag && mIsAnimation_HumFlag) {
					if(mIsAnimation_NoTempSetFlag) {
						mIsAnimation = false;
						return;
					}else {
						// Attaches the animation with setAnimation rather than startAnimation.
						mMoveLayout.setAnimation(mTranslate);
					}
				}
				break;
			case 1:
				// モードのみ
				if(mIsAnimation_ModeFlag && mIsAnimation_TempFlag) {
					if(mIsAnimation_NoTempSetFlag) {
						// The distance is either the temperature height alone or the mode plus
						// temperature heights.
						mTranslate = new TranslateAnimation(0.0F,0.0F,
														0.0F,-(mTempLayout.getLayoutParams().height));
					}else {
						mTranslate = new TranslateAnimation(0.0F,0.0F,
													0.0F,-(mModeLayout.getLayoutParams().height + mTempLayout.getLayoutParams().height));
						mBlankView.setVisibility(View.VISIBLE);
					}
				}else if(mIsAnimation_ModeFlag && !mIsAnimation_TempFlag) {
					if(mIsAnimation_NoTempSetFlag) {
						mIsAnimation = false;
						return;
					}else {
						mTranslate = new TranslateAnimation(0.0F,0.0F,
								0.0F,-(mModeLayout.getLayoutParams().height));
					}
				}else if(!mIsAnimation_ModeFlag && !mIsAnimation_TempFlag) {
					mIsAnimation = false;
					return;
				}
				// Every case that reaches this point has built mTranslate just above.
				mTranslate.setAnimationListener(this);
				mTranslate.setDuration(ANIM_TIME);
				mBlankView.setVisibility(View.VISIBLE);
				mMoveLayout.startAnimation(mTranslate);
				break;
			case 2:
				// 送風・加湿
				if(mIsAnimation_ModeFlag && mIsAnimation_TempFlag && mIsAnimation_Common_Flag) {
					// A short close removes only temperature. A full close adds the fan or
					// humidity height, chosen by mAnimOtherType.
					if(mIsAnimation_NoTempSetFlag) {
						mTranslate = new TranslateAnimation(0.0F,0.0F,
												0.0F,-(mTempLayout.getLayoutParams().height));
					}else {
						System.out.println("PUSH OFF");
						if(mAnimOtherType == 3) {
							mTranslate = new TranslateAnimation(0.0F,0.0F,
									0.0F,-(mModeLayout.getLayoutParams().height + mTempLayout.getLayoutParams().height + mFanLayout.getLayoutParams().height));
						}else if(mAnimOtherType == 4) {
							mTranslate = new TranslateAnimation(0.0F,0.0F,
									0.0F,-(mModeLayout.getLayoutParams().height + mTempLayout.getLayoutParams().height + mHumLayout.getLayoutParams().height));
						}
						mBlankView.setVisibility(View.VISIBLE);
					}
				}else if(mIsAnimation_ModeFlag && !mIsAnimation_TempFlag && mIsAnimation_Common_Flag) {
					if(mIsAnimation_NoTempSetFlag) {
						mIsAnimation = false;
						return;
					}else {
						mTranslate = new TranslateAnimation(0.0F,0.0F,
								0.0F,-(mModeLayout.getLayoutParams().height + mFanLayout.getLayoutParams().height));
						mBlankView.setVisibility(View.VISIBLE);
					}
				}else {
					mIsAnimation = false;
				}
				// mTranslate is null only if no open or close has built one yet.
				if(mTranslate != null) {
					mTranslate.setAnimationListener(this);
					mTranslate.setDuration(ANIM_TIME);
				}
				// As in type 0, a temperature-only close moves the extra row up with the panel.
				if(mIsAnimation_ModeFlag && mIsAnimation_TempFlag && mIsAnimation_Common_Flag) {
					if(mIsAnimation_NoTempSetFlag) {
						if(mIsAnimation_Common_Flag) {
							if(mAnimOtherType == 3) {
								mFanLayout.startAnimation(mTranslate);
							}else if(mAnimOtherType == 4) {
								mHumLayout.startAnimation(mTranslate);
							}
						}
						mMoveLayout.startAnimation(mTranslate);						
					}else {
						mMoveLayout.startAnimation(mTranslate);
					}
				}else if(mIsAnimation_ModeFlag && !mIsAnimation_TempFlag && mIsAnimation_Common_Flag) {
					if(mIsAnimation_NoTempSetFlag) {
						// Returns without clearing the busy flag.
						return;
					}else {
						mMoveLayout.setAnimation(mTranslate);
					}
				}
				break;
		}
	}
	
	/**
	 * These setters let the caller set the row state directly. The close and end logic reads these
	 * flags.
	 */
	public void setIsAnimation_ModeFlag(boolean bolFlag) {
		mIsAnimation_ModeFlag = bolFlag;
	}
	
	public void setIsAnimation_NoTempSetFlag(boolean bolFlag) {
		mIsAnimation_NoTempSetFlag = bolFlag;
	}
	
	public void setIsAnimation_TempSetFlag(boolean bolFlag) {
		mIsAnimation_TempFlag = bolFlag;
	}
	
	public void setIsAnimation_FanSetFlag(boolean bolFlag) {
		mIsAnimation_FanFlag = bolFlag;
	}
	
	public void setIsAnimation_HumSetFlag(boolean bolFlag) {
		mIsAnimation_HumFlag = bolFlag;
	}
	
	public void setIsAnimation_CommonSetFlag(boolean bolFlag) {
		mIsAnimation_Common_Flag = bolFlag;
	}
	
	/**
	 * Read-only access to the row flags and the busy flag for the caller.
	 */
	public boolean isAnimation_ModeFlag() {
		return mIsAnimation_ModeFlag;
	}
	
	public boolean isAnimation_TempFlag() {
		return mIsAnimation_TempFlag;
	}
	
	public boolean isAnimation_CommonFlag() {
		return mIsAnimation_Common_Flag;
	}
	
	public boolean isAnimation_FanFlag() {
		return mIsAnimation_FanFlag;
	}
	
	/**
	 * True while an open or close is running and new requests are ignored.
	 */
	public boolean isCheckAnimation() {
		return mIsAnimation;
	}
	
	public void setIsAnimation(boolean bolFlag) {
		mIsAnimation = bolFlag;
	}
	
	/**
	 * Compared with "3", "4" and "5" by openAnimation whenever the panel opens.
	 */
	public void setMode(String mode) {
		mMode = mode;
	}
	
	/**
	 * Clears the busy flag ANIM_TIME milliseconds later, for use after an animation that has no
	 * listener. Calling it again cancels the earlier pending clear.
	 */
	public void delay() {
		mFinishTimer.cancel();
		TimerTask te = new TimerTask() {
			public void run() {
				// Runs on the Timer's background thread, not the UI thread.
				mIsAnimation = false;
			}
		};
		// A new Timer is needed because a cancelled java.util.Timer rejects further tasks.
		mFinishTimer = new Timer();
		mFinishTimer.schedule(te, ANIM_TIME);
	}
}
