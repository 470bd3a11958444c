/*
 * Builds the group editing screen. Every node the device manager knows is bucketed by the group
 * name of its first device, and each named group with at least one group-enabled node becomes a
 * block listing those units. Groups appear in TreeMap key order, and units within a group appear
 * in order of their name key. The plus row opens GroupCustom in add mode, and each group's edit
 * icon opens it in edit mode for that name. Both are handed mGroupNameList, which this build fills
 * with the names of the groups shown.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitlist.UnitIconList;
import jp.co.peldarel.wwapp.view.unitlist.UnitStatus;

public class EditGroups extends Fragment
{
    /**
     * Names of groups that have at least one group-enabled unit; refilled on each view creation
     * and handed to GroupCustom so it can see the existing names.
     */
    private ArrayList<String> mGroupNameList = new ArrayList();

    public EditGroups() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.edit_groups, container, false);
        ScrollView scrollView = (ScrollView)v.findViewById(R.id.scrollView);
        final MainActivity activity = (MainActivity)this.getActivity();
        // Cleared first so that recreating the view does not add each name a second time.
        this.mGroupNameList.clear();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Keyed by group name so the loop below runs in sorted name order; inside each list, nodes
        // keep the device manager's order.
        TreeMap<String, ArrayList<DKNode>> treeMap = new TreeMap();
        Iterator nodeIterator = activity.getDKNetManager().getDeviceManager().getNodes().iterator();

        while(nodeIterator.hasNext()) {
            DKNode iNode = (DKNode)nodeIterator.next();
            // Only the first device of a node decides its group.
            String group = ((DKBaseDevice)iNode.getDevice().get(0)).getDeviceInfo().getGroup();
            if (treeMap.containsKey(group)) {
                ((ArrayList)treeMap.get(group)).add(iNode);
            } else {
                ArrayList nodes = new ArrayList();
                nodes.add(iNode);
                treeMap.put(group, nodes);
            }
        }

        final UnitIconList unitIconList = new UnitIconList();
        final FrameLayout addGroupTouchArea = (FrameLayout)v.findViewById(R.id.add_group_touch_area);
        ImageView addGroup = (ImageView)v.findViewById(R.id.add_group);
        addGroup.setImageResource(R.drawable.icon_plus);
        addGroupTouchArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GroupCustom groupCustom = new GroupCustom();
                groupCustom.setAddGroupFlag(true);
                groupCustom.setGroupName("");
                // The list is only read when the user taps, which happens after the loop below has
                // filled it.
                groupCustom.setGroupNameList(EditGroups.this.mGroupNameList);
                activity.moveFragment(groupCustom);
            }
        });
        addGroupTouchArea.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Moving the finger outside the area restores the normal background, so dragging
                // away from the row drops the pressed look.
                if (!CommonFunction.isInsideOfView(event, v)) {
                    addGroupTouchArea.setBackgroundColor(EditGroups.this.getResources().getColor(R.color.unit_backgroundColor));
                }

                // Action codes 0, 1 and 3 are MotionEvent's down, up and cancel: down shows the
                // tapped color, and up and cancel restore the normal one.
                if (event.getAction() == 0) {
                    addGroupTouchArea.setBackgroundColor(EditGroups.this.getResources().getColor(R.color.unit_tap_backgroundColor));
                }

                if (event.getAction() == 1) {
                    addGroupTouchArea.setBackgroundColor(EditGroups.this.getResources().getColor(R.color.unit_backgroundColor));
                }

                if (event.getAction() == 3) {
                    addGroupTouchArea.setBackgroundColor(EditGroups.this.getResources().getColor(R.color.unit_backgroundColor));
                }

                // Returning false leaves the event unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });
        Iterator entryIterator = treeMap.entrySet().iterator();

        // The nested loops walk the group entries, and the do-while skips entries whose key is
        // empty. Once the entries run out, the assembled list is added to the scroll view, the
        // title is set and the view is returned.
        while(true) {
            while(true) {
                Map.Entry entry;
                do {
                    if (!entryIterator.hasNext()) {
                        scrollView.addView(layout);
                        ((MainActivity)this.getActivity()).setActionBarSettings(this.getString(R.string.editgroups_title), 2);
                        return v;
                    }

                    entry = (Map.Entry)entryIterator.next();
                } while(entry.getKey().equals(""));

                // One block per named group; the unit rows and the group name label are filled in
                // below.
                final LinearLayout unitIconList1 = (LinearLayout)inflater.inflate(R.layout.edit_groups_group_layout, (ViewGroup)null);
                final LinearLayout unitList = (LinearLayout)unitIconList1.findViewById(R.id.unit_list);
                TextView groupName = (TextView)unitIconList1.findViewById(R.id.group_name);
                ImageView editGroup = (ImageView)unitIconList1.findViewById(R.id.edit_group);
                editGroup.setImageResource(R.drawable.icon_edit);
                FrameLayout editGroupTouchArea = (FrameLayout)unitIconList1.findViewById(R.id.edit_group_touch_area);
                final ImageView finalEditGroup = editGroup;
                // A final copy, so the click listener can read this entry's name after the loop
                // has moved on.
                final Map.Entry finalEntry = entry;
                editGroupTouchArea.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        GroupCustom groupCustom = new GroupCustom();
                        groupCustom.setAddGroupFlag(false);
                        groupCustom.setGroupName((String)finalEntry.getKey());
                        groupCustom.setGroupNameList(EditGroups.this.mGroupNameList);
                        activity.moveFragment(groupCustom);
                    }
                });
                editGroupTouchArea.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!CommonFunction.isInsideOfView(event, v)) {
                            finalEditGroup.setImageResource(R.drawable.icon_edit);
                        }

                        // Same down, up and cancel handling as the plus row, except that it swaps
                        // the edit icon to its held image instead of changing the background.
                        if (event.getAction() == 0) {
                            finalEditGroup.setImageResource(R.drawable.icon_edit_hld);
                        }

                        if (event.getAction() == 1) {
                            finalEditGroup.setImageResource(R.drawable.icon_edit);
                        }

                        if (event.getAction() == 3) {
                            finalEditGroup.setImageResource(R.drawable.icon_edit);
                        }

                        return false;
                    }
                });
                groupName.setText((CharSequence)entry.getKey());
                // Sorts rows by name plus counter. The key is a string, so a unit named "Unit" at
                // counts 2 and 10 gives "Unit2" and "Unit10", and "Unit10" sorts first.
                TreeMap<String, LinearLayout> unitViewList = new TreeMap();
                // i numbers the enabled units of this group and feeds the row key; sucsess counts
                // the rows built and decides whether the group is shown.
                int i = 0;
                int sucsess = 0;

                int iconID;
                int iconID1;
                for(Iterator unitIterator = ((ArrayList)entry.getValue()).iterator(); unitIterator.hasNext(); ) {
                    DKNode node = (DKNode)unitIterator.next();
                    // Units with grouping disabled get no row and do not count toward showing the
                    // group.
                    if (node.getInfo().isGroupEnabled()) {
                        ++i;
                        // A group name is recorded only when the group has an enabled unit, so
                        // mGroupNameList matches the blocks that are shown.
                        if (!this.mGroupNameList.contains(entry.getKey())) {
                            this.mGroupNameList.add((String)entry.getKey());
                        }

                        LinearLayout unitIconList11 = (LinearLayout)inflater.inflate(R.layout.edit_groups_unit_layout, (ViewGroup)null);
                        TextView unitName = (TextView)unitIconList11.findViewById(R.id.unit_name);
                        HashMap<String, String> result = activity.getDKNetManager().getDataManager().get(node, DataType.DKBasicInfo).toMap();
                        String unitId = CommonFunction.getUnitName(node);
                        unitName.setText(unitId);
                        ImageView unitIcon = (ImageView)unitIconList11.findViewById(R.id.unit_icon);
                        int icon = 0;

                        // A missing or non-numeric icon value is logged and leaves icon at 0 for
                        // the icon lookup.
                        try {
                            icon = Integer.parseInt((String)result.get("icon"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        switch(UnitStatus.getState(activity, node)) {
                            // Network errors and locked units get the gray icon and a gray name;
                            // every other state uses the normal icon and text color.
                            case NETWORK_ERROR:
                            case UNIT_LOCKED:
                                iconID1 = unitIconList.getUnitGrayIcon(icon, node);
                                unitIcon.setImageResource(iconID1);
                                unitName.setTextColor(this.getResources().getColor(R.color.grayOut));
                                break;
                            default:
                                iconID = unitIconList.getUnitIcon(icon, node);
                                unitIcon.setImageResource(iconID);
                                unitName.setTextColor(this.getResources().getColor(R.color.textColor2));
                        }

                        ++sucsess;
                        // The counter keeps entries with the same unit name apart
                        unitViewList.put(unitId + i, unitIconList11);
                    }
                }

                LinearLayout unitView;
                // The loop adds each row in key order; the update clause adds the row fetched in
                // the body.
                for(Iterator unitViewIterator = unitViewList.values().iterator(); unitViewIterator.hasNext(); unitList.addView(unitView)) {
                    unitView = (LinearLayout)unitViewIterator.next();
                }

                // A group with no enabled units has no rows, so its block is left out.
                if (sucsess != 0) {
                    layout.addView(unitIconList1);
                }
            }
        }
    }
}
