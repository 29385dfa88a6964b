/*
 * Runs a four-page looping image carousel that auto-advances every 5 seconds, fills each page's
 * image from a server response, and opens a content screen for the tapped page. onCreate inflates
 * the four pages, installs GuidePageAdapter, starts at a middle position, arms the timer handler
 * and starts a worker thread running fromHTML. fromHTML fetches text, cuts out four image
 * addresses and four idx values into public fields, then posts Cons.Banner to MHandler, which
 * loads each image into its page on the main thread. qhw1 to qhw4 pass the matching idx field, so
 * a tap before fromHTML assigns them sends the initial empty string.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AffairsActivity extends Activity {

    /**
     * The four inflated page views; the adapter maps every virtual position onto one of these by
     * position modulo 4, so each view serves many positions.
     */
    private ArrayList<View> pageViews;

    private ViewPager viewPager;

    private ViewGroup main;

    /**
     * Receives the fetch result; it holds this activity only weakly.
     */
    private Handler mHandler = null;

    /**
     * picstr1 to picstr4 are assigned by fromHTML on the worker thread and read by MHandler on the
     * main thread once Cons.Banner arrives; slot n belongs to page n-1.
     */
    public String picstr1 = "";

    public String picstr2 = "";

    public String picstr3 = "";

    public String picstr4 = "";

    /**
     * idx1 to idx4 are sent as the "idx" extra by qhw1 to qhw4, in the same page order as the pic
     * fields.
     */
    public String idxstr1 = "";

    public String idxstr2 = "";

    public String idxstr3 = "";

    public String idxstr4 = "";

    /**
     * Cleared in onDestroy so the timer stops re-arming; a message already queued still runs once.
     */
    private boolean isrunning = true;

    /**
     * Auto-advances the carousel one page every 5 seconds; stops re-arming once onDestroy clears
     * isrunning or position reaches 399, the last one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Guards against running past the end; with 4 pages the adapter reports 400 items, so
            // 399 is the last index.
            if (viewPager.getCurrentItem() < 399) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                if (isrunning) {
                    handler.sendEmptyMessageDelayed(0, 5000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affairs);
        // Must be assigned before the worker thread starts, because fromHTML calls
        // mHandler.sendMessage.
        mHandler = new MHandler(this);
        LayoutInflater inflater = getLayoutInflater();
        pageViews = new ArrayList<View>();
        // Inflated without a parent; instantiateItem adds each one to the ViewPager when its
        // position is needed.
        pageViews.add(inflater.inflate(R.layout.guideh1_page, null));
        pageViews.add(inflater.inflate(R.layout.guideh2_page, null));
        pageViews.add(inflater.inflate(R.layout.guideh3_page, null));
        pageViews.add(inflater.inflate(R.layout.guideh4_page, null));
        viewPager = (ViewPager) findViewById(R.id.guidePics);
        GuidePageAdapter adapter = new GuidePageAdapter();
        viewPager.setAdapter(adapter);
        // Starts at 4 * 50 = 200, the middle of the 400 virtual positions, so the user can swipe
        // back about 200 pages; 200 % 4 = 0 shows the first page.
        viewPager.setCurrentItem(pageViews.size() * 50);
        // First auto-advance fires 5 seconds after creation; later ones are re-armed by the
        // handler itself.
        handler.sendEmptyMessageDelayed(0, 5000);
        // The network request stays off the main thread; its results return through mHandler.
        new Thread() {
            public void run() {
                fromHTML();
            }
        }.start();
    }

    public void keyareaslistClk(View v) {
        Funca.jump(this, KeyareaslistActivity.class);
    }

    public void authoritylistClk(View v) {
        Funca.jump(this, AuthoritylistActivity.class);
    }

    public void focusnewsClk(View v) {
        Funca.jump(this, FocusnewsActivity.class);
    }

    public void affairsClk(View v) {
        // Targets this same class.
        Funca.jump(this, AffairsActivity.class);
    }

    public void myClk(View v) {
        Funca.jump(this, MyActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isrunning = false;
    }

    private void fromHTML() {
        // If getHtml throws, noticeHtml stays empty, every field below is cut from the empty
        // string, and the banner message is still sent.
        String noticeHtml = "";
        // 向小区的服务器请求数据
        try {
            noticeHtml = Caiji.getHtml(Cons.domain_root+"admin/info/usr/6de384c0-3e52-4d73-91cc-1ab217400431/code.jsp");
            // 返回的字串
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each begin/end marker pair brackets one value; pic n and idx n describe the same page.
        picstr1 = MyStr.getFromTo(noticeHtml, "{pic1-begin}", "{pic1-end}");
        idxstr1 = MyStr.getFromTo(noticeHtml, "{idx1-begin}", "{idx1-end}");
        picstr2 = MyStr.getFromTo(noticeHtml, "{pic2-begin}", "{pic2-end}");
        idxstr2 = MyStr.getFromTo(noticeHtml, "{idx2-begin}", "{idx2-end}");
        picstr3 = MyStr.getFromTo(noticeHtml, "{pic3-begin}", "{pic3-end}");
        idxstr3 = MyStr.getFromTo(noticeHtml, "{idx3-begin}", "{idx3-end}");
        picstr4 = MyStr.getFromTo(noticeHtml, "{pic4-begin}", "{pic4-end}");
        idxstr4 = MyStr.getFromTo(noticeHtml, "{idx4-begin}", "{idx4-end}");
        Message msg = Message.obtain();
        // Cons.Banner is the only code MHandler acts on; it must match the case below.
        msg.what = Cons.Banner;
        mHandler.sendMessage(msg);
    }

    class GuidePageAdapter extends PagerAdapter {
        public int getCount() {
            // Reports 100 virtual positions per real page (400 for four) to give the looping
            // effect; instantiateItem folds each position back onto a real page.
            return pageViews.size() * 100;
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page's key is its own view, because instantiateItem returns the view it added.
            return arg0 == arg1;
        }

        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the shared view; instantiateItem adds it again when one of its positions
            // comes back into range.
            container.removeView((View) object);
        }


        /**
         * Example: position 201 gives 201 % 4 = 1, so the second page is added and returned as its
         * key.
         */
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position
                    % pageViews.size()));
            return pageViews.get(position % pageViews.size());
        }

        /**
         * No pager state is saved or restored; saveState returns null to match.
         */
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View container) {
        }

        public void finishUpdate(View container) {
        }
    }

    static class MHandler extends Handler {

        /**
         * Weak, so a message still pending does not keep a finished activity reachable.
         */
        WeakReference<AffairsActivity> mActivity;

        MHandler(AffairsActivity activity) {
            mActivity = new WeakReference<AffairsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be collected, in which case get() returns null and the
            // message is dropped.
            AffairsActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            switch (msg.what) {
                case Cons.Banner:
                    // Every page layout has an image view with id qht; pages 0 to 3 receive
                    // picstr1 to picstr4 in order.
                    ImageView qht0iv = (ImageView) theActivity.pageViews.get(0)
                            .findViewById(R.id.qht);
                    ImageLoader.getInstance().displayImage(theActivity.picstr1,
                            qht0iv);
                    ImageView qht1iv = (ImageView) theActivity.pageViews.get(1)
                            .findViewById(R.id.qht);
                    ImageLoader.getInstance().displayImage(theActivity.picstr2,
                            qht1iv);
                    ImageView qht2iv = (ImageView) theActivity.pageViews.get(2)
                            .findViewById(R.id.qht);
                    ImageLoader.getInstance().displayImage(theActivity.picstr3,
                            qht2iv);
                    ImageView qht3iv = (ImageView) theActivity.pageViews.get(3)
                            .findViewById(R.id.qht);
                    ImageLoader.getInstance().displayImage(theActivity.picstr4,
                            qht3iv);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the content screen for the first page with idxstr1 as "idx"; qhw2 to qhw4 do the same
     * for pages 2 to 4.
     */
    public void qhw1(View v) {
        Intent intent = new Intent(this, Focusnews_contentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idx", idxstr1);
        intent.putExtras(bundle);
        // 清空其他activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    public void qhw2(View v) {
        Intent intent = new Intent(this, Focusnews_contentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idx", idxstr2);
        intent.putExtras(bundle);
        // 清空其他activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    public void qhw3(View v) {
        Intent intent = new Intent(this, Focusnews_contentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idx", idxstr3);
        intent.putExtras(bundle);
        // 清空其他activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    public void qhw4(View v) {
        Intent intent = new Intent(this, Focusnews_contentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idx", idxstr4);
        intent.putExtras(bundle);
        // 清空其他activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }
}
