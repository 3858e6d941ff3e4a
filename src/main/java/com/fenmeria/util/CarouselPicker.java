/*
 * Horizontal pager that shows several pages side by side. A negative page margin pulls the
 * neighbouring pages into view, and a divisor chosen from the visible count sets its size. The
 * view's height matches its tallest page. The nested adapter builds one card per user and picks an
 * icon for it from a shared list by role code, and setAdapter keeps every card attached.
 */
package com.fenmeria.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.reposwaiter.R;

import java.util.ArrayList;

public class CarouselPicker extends ViewPager implements View.OnClickListener {
    /**
     * Read from styled attribute index 0; only counts 3, 5 and 7 have a divisor resource.
     */
    public int itemsVisible = 3;
    public float divisor;

    public CarouselPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.fenmeria.R.styleable.CarouselPicker);
            // index 0: number of visible items
            itemsVisible = typedArray.getInteger(0, itemsVisible);
            // Each supported count reads its divisor as a float dimension; any other count falls
            // back to 3.0.
            switch (itemsVisible) {
                case 5: {
                    TypedValue outValue = new TypedValue();
                    getResources().getValue(R.dimen.five_items, outValue, true);
                    divisor = outValue.getFloat();
                    break;
                }
                case 7: {
                    TypedValue outValue = new TypedValue();
                    getResources().getValue(R.dimen.seven_items, outValue, true);
                    divisor = outValue.getFloat();
                    break;
                }
                case 3: {
                    TypedValue outValue = new TypedValue();
                    getResources().getValue(R.dimen.three_items, outValue, true);
                    divisor = outValue.getFloat();
                    break;
                }
                default: {
                    divisor = 3.0F;
                    break;
                }
            }
            typedArray.recycle();
        }

        // Unclipped children let the overlapping neighbour pages draw outside their slot.
        setPageTransformer(false, new GeneralUtils());
        setClipChildren(false);
        setFadingEdgeLength(0);
    }

    @Override
    public final void onClick(View v) {
        setPageTransformer(false, new GeneralUtils());
        setClipChildren(false);
        setFadingEdgeLength(0);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures each child with unspecified height and keeps the tallest, so the pager wraps
        // its pages; with no children the height is 0.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure because it needs the measured width; for example, width 900
        // and divisor 3.0 give a margin of -300, so each page overlaps its neighbour by a third of
        // the width.
        setPageMargin((int)(-getMeasuredWidth() / divisor));
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every card instantiated, since
        // neighbours are visible through the overlap.
        int offset = adapter.getCount();
        setOffscreenPageLimit(offset);
    }

    public static final class CarouselViewAdapter extends PagerAdapter {
        public LoginActivity context;
        public ArrayList userList;
        /**
         * Shared by all adapter instances; indexes 0 to 5 are read by role, so it needs at least
         * six DrawableItem entries before pages are built.
         */
        public static ArrayList imageItems;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.activity_login_user_card, null);
            ImageView imageView = layout.findViewById(R.id.iv);
            TextView textView = layout.findViewById(R.id.tv);
            DrawableItem item = null;
            final User user = (User) userList.get(position);
            // Role picks the icon: cash register and remote share index 0, admin 1, service 2,
            // waiter 3, kitchen 4, courier 5; with no match, item stays null and the card keeps
            // its inflated image and text.
            if(user.getRoleCode() == Constants.RoleCode.ADMIN.getDescription()) {
                item = (DrawableItem) imageItems.get(1);
            }
            else if(user.getRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {
                item = (DrawableItem) imageItems.get(0);
            }
            else if (user.getRoleCode() == Constants.RoleCode.SERVICE.getDescription()) {
                item = (DrawableItem) imageItems.get(2);
            }
            else if (user.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
                item = (DrawableItem) imageItems.get(3);
            }
            else if (user.getRoleCode() == Constants.RoleCode.KITCHEN.getDescription()) {
                item = (DrawableItem) imageItems.get(4);
            }
            else if (user.getRoleCode() == Constants.RoleCode.COURIER.getDescription()) {
                item = (DrawableItem) imageItems.get(5);
            }
            else if (user.getRoleCode() == Constants.RoleCode.REMOTE.getDescription()){
                item = (DrawableItem) imageItems.get(0);
            }
            imageView.setVisibility(View.VISIBLE);
            if (item != null) {
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageView.setImageResource(item.drawable);
                textView.setText(user.getUsername());
            }
            // Click handler gets this adapter and the card's user; the tag stores the page
            // position.
            imageView.setOnClickListener(new GmailHelperLambda4(28,this,user));
            layout.setTag(position);
            container.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the card view itself, so pages match views by identity.
            return view== object;
        }
    }
}
