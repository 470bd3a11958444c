/*
 * Shared helper, bound to one MainActivity, that shows non-cancelable error alerts whose single OK
 * button moves back through the activity's fragment back stack. Every show method builds its alert
 * the same way and differs only in the message and, for the failed-unit dialog, a guard against
 * showing it twice. On OK, the type argument picks the navigation: 1 removes the current content
 * fragment and pops one entry, 2 pops back to the first entry, and anything else stays on the
 * current screen. After the navigation, the one registered close listener is called once and then
 * cleared. getSharedInstance(activity) must run before the no-argument getter returns an instance.
 */
package jp.co.peldarel.wwapp.view.common;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

/**
 * 共通のダイアログを表示する
 */
public class CommonDialog {

    /**
     * ダイアログが非表示になった時のコールバックのリスナー
     */
    public static interface OnCloseDialogListener {
        /**
         * 現在表示中のダイアログを非表示
         */
        void onCloseDialog();
    }

    /**
     * ダイアログ非表示時の通知先
     */
    private OnCloseDialogListener mListener = null;

    /**
     * ダイアログ表示中は true
     */
    Boolean mFailedUnitDialog = false;

    /**
     * メイン画面のアクティビティ
     */
    private MainActivity mActivity;

    /**
     * {@link MainActivity}からフラグメントのインスタンスを取得するためのマネージャー
     */
    private FragmentManager mManager;

    /**
     * インスタンス
     */
    private static CommonDialog mSharedInstance;

    /**
     * コンストラクタ
     */
    public CommonDialog(MainActivity activity) {
        // The activity supplies the builder context and string resources; its fragment manager is
        // captured here, so navigation always acts on this activity's back stack.
        mActivity = activity;
        mManager = activity.getFragmentManager();
    }

    /**
     * インスタンス取得
     * @return mSharedInstance インスタンス
     */
    public synchronized static CommonDialog getSharedInstance() {
        // Returns null until getSharedInstance(activity) has created the instance.
        return mSharedInstance;
    }

    /**
     * インスタンス取得
     * @param activity CommonDialogを使用するアクティビティ
     * @return mSharedInstance インスタンス
     */
    public synchronized static CommonDialog getSharedInstance(MainActivity activity) {
        // A call with another activity, such as a recreated one, replaces the instance, so its
        // dialogs and back stack belong to the latest activity.
        if (mSharedInstance == null || mSharedInstance.mActivity != activity) {
                mSharedInstance = new CommonDialog(activity);
        }
        return mSharedInstance;
    }

    /**
     * ダイアログ非表示時の通知先を登録
     * @param listener ダイアログが非表示になった時のコールバックのリスナー
     */
    public void setOnCloseDialogListener(OnCloseDialogListener listener) {
        // The listener is one-shot and shared by all dialogs: the next OK tap on any of them calls
        // it and clears it, and registering again before that replaces it.
        mListener = listener;
    }

    /**
     * ユニットコントローラとの通信が行えないに場合ににダイアログを表示する
     * 「OK」ボタンをタップすると一つ前の画面に戻る
     * @param type 1:一つ前の画面に戻る 2:最初の画面まで戻る
     */
    public void showComErrorWithAdapterDialog(final int type) {
        // ユニットコントローラとの通信が行えない場合のエラーをを表示
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // All six show methods use this same OK handler: navigate according to type, then notify
        // and clear the listener.
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (type) {
                    case 1:
                        // Type 1 does nothing on an empty back stack; otherwise it commits the
                        // removal of the fragment in content_frame first and then pops the top
                        // entry, so with entries [A, B] the current fragment is removed and B is
                        // popped.
                        if (mManager.getBackStackEntryCount() > 0) {
                               FragmentTransaction transaction = mManager.beginTransaction();
                               transaction.remove(mManager.findFragmentById(R.id.content_frame));
                               transaction.commit();
                               mManager.popBackStack();
                        }
                        break;
                    case 2:
                        if (mManager.getBackStackEntryCount() > 0) {
                               // Type 2 pops everything back to and including the most recent
                               // entry named like entry 0; with entries [A, B, C] and unique
                               // names, the whole stack is cleared.
                               mManager.popBackStack(mManager.getBackStackEntryAt(0).getName(),
                                               FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        break;
                    // Any other type skips navigation, but the listener below is still notified.
                    default:
                        break;
                }
                // The listener is cleared after it is called, so one registration yields exactly
                // one callback.
                if (mListener != null) {
                    mListener.onCloseDialog();
                    mListener = null;
                }
            }
        });
        builder.setTitle(mActivity.getResources().getString(R.string.common_error));
        builder.setMessage(R.string.adapter_comm_error_msg);
        // Back presses and outside taps cannot close the alert, so the OK handler always runs when
        // it closes.
        builder.setCancelable(false);
        // show() returns right away; the navigation runs later, when OK is tapped.
        builder.show();
    }

    /**
     * サーバーとの通信が行えない場合にダイアログを表示する
     * 「OK」ボタンをタップすると一つ前の画面に戻る
     * @param type 1:一つ前の画面に戻る 2:最初の画面まで戻る
     */
    public void showComErrorWithServerDialog(final int type) {
        // Same flow as the adapter error dialog; only the message differs.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (type) {
                    case 1:
                        if (mManager.getBackStackEntryCount() > 0) {
                               FragmentTransaction transaction = mManager.beginTransaction();
                               transaction.remove(mManager.findFragmentById(R.id.content_frame));
                               transaction.commit();
                               mManager.popBackStack();
                        }
                        break;
                    case 2:
                        // As in the adapter dialog, type 2 is skipped on an empty back stack.
                        if (mManager.getBackStackEntryCount() > 0) {
                               mManager.popBackStack(mManager.getBackStackEntryAt(0).getName(),
                                               FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        break;
                    default:
                        break;
                }
                if (mListener != null) {
                    mListener.onCloseDialog();
                    mListener = null;
                }
            }
        });
        // Loading the title and message as strings gives the same result as passing the resource
        // ids directly, as the adapter dialog does.
        String error = mActivity.getResources().getString(R.string.common_error);
        builder.setTitle(error);
        String message = mActivity.getResources().getString(R.string.server_comm_error_msg);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * ユニットへ送信失敗し、ユニットを操作できなかったときにダイアログを表示する
     * 「OK」ボタンをタップすると一つ前の画面に戻る
     * @param type 1:一つ前の画面に戻る 2:最初の画面まで戻る
     */
    public void showSetErrorDialog(final int type) {
        // Same OK handling as the other dialogs, with the message for a failed send to a unit.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (type) {
                    case 1:
                        if (mManager.getBackStackEntryCount() > 0) {
                               FragmentTransaction transaction = mManager.beginTransaction();
                               transaction.remove(mManager.findFragmentById(R.id.content_frame));
                               transaction.commit();
                               mManager.popBackStack();
                        }
                        break;
                    case 2:
                        if (mManager.getBackStackEntryCount() > 0) {
                               mManager.popBackStack(mManager.getBackStackEntryAt(0).getName(),
                                               FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        break;
                    default:
                        break;
                }
                if (mListener != null) {
                    mListener.onCloseDialog();
                    mListener = null;
                }
            }
        });
        String error = mActivity.getResources().getString(R.string.common_error);
        builder.setTitle(error);
        String message = mActivity.getResources().getString(R.string.set_error_msg);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * ユニットコントローラー状態を取得できないに場合ににダイアログを表示する
     * 「OK」ボタンをタップすると一つ前の画面に戻る
     * @param type 1:一つ前の画面に戻る 2:最初の画面まで戻る
     */
    public void showUnitErrorDialog(final int type) {
        // Same flow, with the message for a unit error.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (type) {
                    case 1:
                        if (mManager.getBackStackEntryCount() > 0) {
                               FragmentTransaction transaction = mManager.beginTransaction();
                               transaction.remove(mManager.findFragmentById(R.id.content_frame));
                               transaction.commit();
                               mManager.popBackStack();
                        }
                        break;
                    case 2:
                        // Type 2 here reads entry 0 without checking the count, so it needs at
                        // least one back-stack entry when OK is tapped.
                        mManager.popBackStack(mManager.getBackStackEntryAt(0).getName(),
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    default:
                        break;
                }
                if (mListener != null) {
                    mListener.onCloseDialog();
                    mListener = null;
                }
            }
        });
        String error = mActivity.getResources().getString(R.string.common_error);
        builder.setTitle(error);
        String message = mActivity.getResources().getString(R.string.unit_error_msg_unit_err);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * ユニットコントローラー状態を取得できないに場合ににダイアログを表示する
     * 「OK」ボタンをタップすると一つ前の画面に戻る
     * @param type 1:一つ前の画面に戻る 2:最初の画面まで戻る
     */
    public void showUnitComErrorDialog(final int type) {
        // Same flow as showUnitErrorDialog, with the unit communication error message.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (type) {
                    case 1:
                        if (mManager.getBackStackEntryCount() > 0) {
                               FragmentTransaction transaction = mManager.beginTransaction();
                               transaction.remove(mManager.findFragmentById(R.id.content_frame));
                               transaction.commit();
                               mManager.popBackStack();
                        }
                        break;
                    case 2:
                        // Like showUnitErrorDialog, this needs at least one back-stack entry when
                        // type 2 is confirmed.
                        mManager.popBackStack(mManager.getBackStackEntryAt(0).getName(),
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    default:
                        break;
                }
                if (mListener != null) {
                    mListener.onCloseDialog();
                    mListener = null;
                }
            }
        });
        String error = mActivity.getResources().getString(R.string.common_error);
        builder.setTitle(error);
        String message = mActivity.getResources().getString(R.string.unit_error_msg_unit_com_err);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 複数のユニットへ設定値を同時に送信時、送信失敗するユニットがいた時にダイアログを表示する
     * 「OK」ボタンをタップするとコールバックが呼び出される
     * @param type 1:一つ前の画面に戻る 2:最初の画面まで戻る
     * @param units 送信に失敗したユニット
     */
    public void showSetFailedUnitDialog(final int type, String units) {
        // While one failed-unit alert is showing, further calls return here without showing
        // another, and their units text is dropped.
        if (mFailedUnitDialog) {
                return; // already showed.
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The flag is set before the alert is built, and only the OK handler resets it.
        mFailedUnitDialog = true;
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (type) {
                    case 1:
                        if (mManager.getBackStackEntryCount() > 0) {
                               FragmentTransaction transaction = mManager.beginTransaction();
                               transaction.remove(mManager.findFragmentById(R.id.content_frame));
                               transaction.commit();
                               mManager.popBackStack();
                        }
                        break;
                    case 2:
                        // Type 2 needs a non-empty back stack here as well, because entry 0 is
                        // read directly.
                        mManager.popBackStack(mManager.getBackStackEntryAt(0).getName(),
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    default:
                        break;
                }
                if (mListener != null) {
                    mListener.onCloseDialog();
                    mListener = null;
                }
                // The flag is reset only after navigation and the listener have run, so calls made
                // from inside the listener still return early.
                mFailedUnitDialog = false;
            }
        });
        builder.setTitle(R.string.common_error);
        // The message is the fixed text, a blank line, and then the units string exactly as
        // passed.
        String message = mActivity.getResources().getString(R.string.multiple_units_set_error_msg)
                          + "\n\n" + units;
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 認証に失敗した場合にダイアログを表示する
     * 「OK」ボタンをタップすると一つ前の画面に戻る
     * @param type 1:一つ前の画面に戻る 2:最初の画面まで戻る
     */
    public void showAuthenticateErrorDialog(final int type) {
        // 認証時のエラーをを表示
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Same flow, used after a failed authentication.
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (type) {
                    case 1:
                        if (mManager.getBackStackEntryCount() > 0) {
                               FragmentTransaction transaction = mManager.beginTransaction();
                               transaction.remove(mManager.findFragmentById(R.id.content_frame));
                               transaction.commit();
                               mManager.popBackStack();
                        }
                        break;
                    case 2:
                        if (mManager.getBackStackEntryCount() > 0) {
                               mManager.popBackStack(mManager.getBackStackEntryAt(0).getName(),
                                               FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        break;
                    default:
                        break;
                }
                if (mListener != null) {
                    mListener.onCloseDialog();
                    mListener = null;
                }
            }
        });
        builder.setTitle(mActivity.getResources().getString(R.string.common_error));
        builder.setMessage(R.string.authenticate_error_msg);
        builder.setCancelable(false);
        builder.show();
    }
}
