/*
 * Feeds an expandable list in which each group is a PropertyItem header from _listDataHeader. The
 * children of a group are the List stored in _listDataChild under that header object. A group row
 * shows the header name, with a bordered background for header types 0 and 1. A child row shows a
 * checkbox labelled with the property name from propertyService, plus any extra price. It is
 * checked when its prop id appears in AppData.mealContentShowList, and taps go to a
 * GmailHelperLambda4 with code 13. There is no constructor, so _context, propertyService and both
 * collections must be assigned before the list first asks for a count or a view.
 */
package com.fenmeria.activity.quickorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.MealContentShow;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.PropertyServiceImpl;
import com.fenmeria.util.GmailHelperLambda4;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposwaiter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import com.fenmeria.cloud.dagger.MainApplication;

public final class OrderProductMealDialogAdapter extends BaseExpandableListAdapter {
    public ArrayList _listDataHeader;
    /**
     * Keys are the header objects themselves, so lookups depend on the header's equals and
     * hashCode.
     */
    public HashMap _listDataChild;
    public PropertyService propertyService;
    public Context _context;

    public boolean hasStableIds() {
        // Ids are plain positions, which change whenever the lists change.
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, @NonNull ViewGroup parent) {
        Object header = this._listDataHeader.get(groupPosition);
        PropertyItem headerTitle = (PropertyItem)header;
        if (convertView == null) {
            // Inflating with a null root means the layout_ attributes on the layout's root are not
            // applied. The tablet flag picks the larger layout.
            LayoutInflater infalInflater = (LayoutInflater)this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                convertView = infalInflater.inflate(R.layout.order_menu_content_header, (ViewGroup)null);
            } else {
                convertView = infalInflater.inflate(R.layout.order_menu_content_header_big, (ViewGroup)null);
            }
            View row = convertView.findViewById(R.id.llrow);
            // Saves the layout's original background in the tag once, at inflation. A recycled row
            // that earlier got the border can then get it back for other header types.
            row.setTag(row.getBackground());
        }

        LinearLayout linearLayout = (LinearLayout)convertView.findViewById(R.id.llrow);
        TextView lblListHeader = (TextView)convertView.findViewById(R.id.itemTitle);
        // Types 0 and 1 get the same border. Any other type gets the layout's own background.
        if (headerTitle.getType() == 0) {
            linearLayout.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
        } else if (headerTitle.getType() == 1) {
            linearLayout.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
        } else {
            // Restores the background saved at inflation.
            linearLayout.setBackground((Drawable) linearLayout.getTag());
        }

        lblListHeader.setText(headerTitle.getName());
        return convertView;
    }

    public long getGroupId(int groupPosition) {
        return (long)groupPosition;
    }

    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    public int getChildrenCount(int groupPosition) {
        Object header = this._listDataHeader.get(groupPosition);

        // If the header has no entry in the map, requireNonNull throws NullPointerException rather
        // than reporting zero children.
        List children = (List)this._listDataChild.get(header);

        Objects.requireNonNull(children);
        return children.size();
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, @NonNull ViewGroup parent) {
        Object child = getChild(groupPosition, childPosition);
        MealContentShow mealContentShow = (MealContentShow) child;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (!ScreenOrientationManager.isScreenSetForTablet) {
                convertView = inflater.inflate(R.layout.order_menu_content_sub_item, (ViewGroup)null);
            } else {
                convertView = inflater.inflate(R.layout.order_menu_content_sub_item_big, (ViewGroup)null);
            }
        }

        CheckBox cbxSelect = (CheckBox)convertView.findViewById(R.id.cbxSelect);
        RadioButton rdbtnSelect = (RadioButton)convertView.findViewById(R.id.rdbtnSelect);
        // Resets the check state on every bind because rows are recycled. The radio button is
        // always hidden.
        cbxSelect.setVisibility(View.VISIBLE);
        rdbtnSelect.setVisibility(View.GONE);
        cbxSelect.setChecked(false);
        // Linear scan of the shared selection list. One matching prop id is enough to show the box
        // as checked.
        for (MealContentShow mealList : AppData.mealContentShowList) {
            if (mealList.getPropId() == mealContentShow.getPropId()) {
                cbxSelect.setChecked(true);
                break;
            }
        }

        // The extra price is kept in hundredths. The double cast avoids integer division: 250
        // becomes 2.5 before Util.FormatDecimal. Items with zero or negative extra price show only
        // the name.
        if (mealContentShow.getExtraPrice() > 0) {
            if (AppData.isSymbolOnLeft) {
                // Casting to PropertyServiceImpl makes any other PropertyService implementation
                // throw ClassCastException here.
                cbxSelect.setText(((PropertyServiceImpl) this.propertyService).getProperty(mealContentShow.getPropId()).getPropName() + " ( +" + AppData.symbollocale + " " + Util.FormatDecimal((double)mealContentShow.getExtraPrice() / 100.0) + " )");
            } else {
                cbxSelect.setText(((PropertyServiceImpl) this.propertyService).getProperty(mealContentShow.getPropId()).getPropName() + " ( +" + Util.FormatDecimal((double)mealContentShow.getExtraPrice() / 100.0) + " " + AppData.symbollocale + " )");
            }
        } else {
            cbxSelect.setText(((PropertyServiceImpl) this.propertyService).getProperty(mealContentShow.getPropId()).getPropName());
        }

        if (cbxSelect.isChecked()) {
            // Only checked items of content type 0 are struck through. Every other case clears the
            // strike-through flag.
            if (mealContentShow.getContentType() == 0) {
                cbxSelect.setPaintFlags(cbxSelect.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                cbxSelect.setPaintFlags(cbxSelect.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            cbxSelect.setPaintFlags(cbxSelect.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // A new listener is set on each bind, so a recycled checkbox acts on the item it now
        // shows.
        cbxSelect.setOnClickListener(new GmailHelperLambda4(13, cbxSelect, mealContentShow));
        return convertView;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return (long)childPosition;
    }

    public Object getChild(int groupPosition, int childPosition) {
        Object header = this._listDataHeader.get(groupPosition);

        List children = (List)this._listDataChild.get(header);

        Objects.requireNonNull(children);
        // Uses the same lookup as getChildrenCount. A childPosition outside the list throws from
        // get.
        return children.get(childPosition);
    }
}
