package jp.co.peldarel.wwapp.view.unitlist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.peldarel.testsupport.LanTest;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Starts the app as a user does and finds things on the unit list; shared by the unit-list and settings tests. */
public final class Units {

    private Units() {
    }

    /** MainActivity as the start builds it, terms accepted, once the search has listed count units. */
    public static MainActivity start(int count) {
        MainActivity activity = LanTest.start().get();
        waitSearched(activity, count);
        return activity;
    }

    /** Waits for the search under way to end with count units listed. */
    public static void waitSearched(MainActivity activity, int count) {
        assertTrue("search", LanTest.waitFor(() -> MainActivity.getUnitListFragment().getUnitList().size() == count
                && !activity.getDKNetManager().getDeviceManager().isSearching(), 90000));
        LanTest.waitFor(() -> false, 300);
    }

    public static CreateUnitElement row(String name) {
        for (CreateUnitElement unit : MainActivity.getUnitListFragment().getUnitList()) {
            if (name.equals(unit.getUnitName())) {
                return unit;
            }
        }
        return null;
    }

    public static void click(CreateUnitElement row, int id) {
        row.getListLayout().findViewById(id).performClick();
    }

    /** Opens the unit list's menu and picks one of its items. */
    public static void menu(MainActivity activity, int itemId) {
        activity.findViewById(R.id.menu_group).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup.getMenu().findItem(itemId));
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        LanTest.waitFor(() -> false, 300);
    }

    /** The message of the dialog shown last, or "" when none is showing. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The texts of the TextViews under root, in layout order, visible ones only. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
