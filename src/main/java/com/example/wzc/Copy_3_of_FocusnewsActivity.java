/*
 * Shows a news list under a four-page banner that advances on its own, filled from two server
 * pages that are fetched on background threads. updateNoticeList and fromHTML download and parse
 * tagged text off the UI thread. They then post message codes to MHandler, which on the main
 * thread prepends list rows, resizes the ListView, ends the pull-to-refresh spinner or loads the
 * banner images. A second Handler moves the banner by re-posting itself every five seconds while
 * isrunning stays true. Tapping a row or a banner page opens the content screen with that item's
 * idx.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.pulltorefreshtest.RefreshableView;
import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Copy_3_of_FocusnewsActivity extends Activity {
    private Handler mHandler = null;

    private ViewGroup main;
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private TongzhiAdapter tongzhiadapter;
    private ListView tongzhi_listView;
    /**
     * Each row holds seven strings in this order: idx, title, picture URL, time, tag, view count
     * and source. The click handler reads index 0 and TongzhiAdapter reads indices 1 to 5, so the
     * order built in updateNoticeList must stay the same.
     */
    public List<String[]> noticeList = new ArrayList<String[]>();

    /**
     * picstrN is the image for banner page N-1 and idxstrN is the id that qhwN opens. fromHTML
     * writes them on its worker thread, and they are read on the main thread after the Cons.Banner
     * message.
     */
    public String picstr1="";
    public String picstr2="";
    public String picstr3="";
    public String picstr4="";
    public String idxstr1="";
    public String idxstr2="";
    public String idxstr3="";
    public String idxstr4="";

    /**
     * Stays -1 until the server reports a page, and updateNoticeList appends "?page=" only when
     * page > 0, so the first request carries no query.
     */
    private int page=-1;
    /**
     * Set only by the pull-to-refresh listener, so xialatest calls finishRefreshing only for loads
     * the user started by pulling, not for the load started in onCreate.
     */
    public boolean refreshing=false;
    /**
     * Counts the records parsed in the latest download and is reset at the start of each parse.
     */
    public  int addIndex=0;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * closes the app.
     */
    private long exitTime = 0;

    /**
     * Cleared in onDestroy so that the banner handler stops re-posting its delayed message.
     */
    private boolean isrunning = true;

    private UpdateManager mUpdateManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.focusnews);

        tongzhi_listView=(ListView)findViewById(R.id.tongzhi_listView_);
        // The clicked position indexes noticeList directly, so the list and the adapter must stay
        // in the same order.
        tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Copy_3_of_FocusnewsActivity.this, Focusnews_contentActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("idx", noticeList.get(position)[0]);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            }
        });
        tongzhiadapter = new TongzhiAdapter(this);
        tongzhi_listView.setAdapter(tongzhiadapter);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        // Created before the worker threads below start, because both of them post their results
        // to mHandler.
        mHandler = new MHandler(this);

        new Thread(){public void run(){updateNoticeList();}}.start();//线程内运行下载
        LayoutInflater inflater = getLayoutInflater();
        // 得到需要切换的界面
        pageViews = new ArrayList<View>();
        // 将要分页显示的View装入数组中
        pageViews.add(inflater.inflate(R.layout.guideh1_page, null));
        pageViews.add(inflater.inflate(R.layout.guideh2_page, null));
        pageViews.add(inflater.inflate(R.layout.guideh3_page, null));
        pageViews.add(inflater.inflate(R.layout.guideh4_page, null));

        viewPager = (ViewPager)findViewById(R.id.guidePics );
        viewPager.setAdapter(new GuidePageAdapter());
        // Starting at 4 * 50 = 200, in the middle of the 400 positions, leaves room to swipe
        // backwards too. Since 200 % 4 = 0, the first page shown is pageViews[0].
        viewPager.setCurrentItem(pageViews.size()*50);
        // The first advance comes after 5 s, and the handler then schedules each later one itself.
        handler.sendEmptyMessageDelayed(0, 5000);

        // The banner download runs in parallel with the list download, and each reports through
        // its own message code.
        new Thread(){public void run(){fromHTML();}}.start();//线程内运行下载

        mUpdateManager = new UpdateManager(this);
        mUpdateManager.checkUpdateInfo();

        //-------------第三方推送
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        //服务端推送
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

        // Each pull starts another download, and the page number from the previous response picks
        // which page is requested.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;

                new Thread(){public void run(){updateNoticeList();}}.start();//线程内运行下载
            }
        }, 0);

        //=====图片
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Create global configuration and initialize ImageLoader with thi configuration
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheSizePercentage(25)
                .diskCacheFileCount(200) // 设置缓存文件数量最大值
                .diskCacheSize(1024 * 1024 * 10) // 设置SD最大存储空间
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .defaultDisplayImageOptions(options)
                .build();
        // This runs before any image is displayed, because MHandler messages are handled on the
        // main thread only after onCreate returns.
        ImageLoader.getInstance().init(configuration);
    }
    public void updateNoticeList(){//在线程里运行
        String noticeHtml="";
        try {
            noticeHtml = Caiji.getHtml(Cons.domain+"admin/info/usr/2e7a3da4-c2a6-4252-b712-b6d96fcaa2ef/code.jsp"+(page>0?"?page="+page:""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
        // A failed download leaves noticeHtml empty, and the parsing below then finds no records
        // and no page, and still posts 1004 so the refresh indicator is cleared.
        noticeHtml = MyStr.getFromTo(noticeHtml,"{begin}", "{end}");
        // Only the text between the first record-begin and record-end pair is taken; the loop
        // below walks the rest.
        String noticeHtml_record = MyStr.getFromTo(noticeHtml,"{record-begin}", "{record-end}");
        //获取页码
        String pagenum_str = MyStr.getFromTo(noticeHtml,"{pagenum-begin}", "{pagenum-end}");
        // The server's page number both drives the next request and gates pull-to-refresh: below
        // 1, further refreshing is switched off. A failed download names no page and changes
        // neither.
        if(!pagenum_str.equals("")){
            page = Func.stringtoint(pagenum_str);
            if(page<1){
                refreshableView.canRefreash=false;
            }
        }

        // Records from each download are collected in order, and message 1004 puts the batch
        // ahead of older entries.
        addIndex=0;//记录在新的列表中是接着添加还是插入
        List<String[]> rows = new ArrayList<String[]>();

        // Each pass builds one row from the current record block, cuts noticeHtml past the
        // record-end marker and pulls the next block. The loop ends when the extraction gives an
        // empty string.
        while (!noticeHtml_record.equals("")) {

            rows.add(new String[]{MyStr.getFromTo(noticeHtml_record, "{idx-begin}","{idx-end}"),
                    MyStr.getFromTo(noticeHtml_record, "{namex-begin}","{namex-end}"),
                    MyStr.getFromTo(noticeHtml_record, "{pic-begin}","{pic-end}"),
                    MyStr.getFromTo(noticeHtml_record, "{sj-begin}","{sj-end}"),
                    MyStr.getFromTo(noticeHtml_record, "{biaoqian-begin}","{biaoqian-end}"),
                    MyStr.getFromTo(noticeHtml_record, "{liulanliang-begin}","{liulanliang-end}"),
                    MyStr.getFromTo(noticeHtml_record, "{laiyuan-begin}","{laiyuan-end}")});

            // If no record-end marker remains, the rest of the text is dropped so that the next
            // extraction ends the loop.
            if(noticeHtml.indexOf("{record-end}")!=-1){
                noticeHtml=noticeHtml.substring(noticeHtml.indexOf("{record-end}")+10);
            }else{
                noticeHtml="";
            }
            noticeHtml_record = MyStr.getFromTo(noticeHtml,"{record-begin}", "{record-end}");
            addIndex+=1;
        }

        // The parsed rows go to the main thread as a separate list, and noticeList itself is only
        // changed in MHandler.
        Message msg = Message.obtain();
        msg.what = 1004;
        msg.obj = rows;
        mHandler.sendMessage(msg);
    }

    /**
     * Sets a fixed height big enough for every row at once; for example 12 rows at 250 px each
     * give a height of 3000 px. The cast needs the ListView's parent to be a LinearLayout.
     */
    public void updateListviewHeight(int num,int everyHeight){
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)tongzhi_listView.getLayoutParams(); //取列表当前的布局参数
        linearParams.height = num*everyHeight;// 高度设为行数乘以每行高度
        System.out.print(num*everyHeight+"-----"+num);
        tongzhi_listView.setLayoutParams(linearParams); //使设置好的布局参数应用到列表
    }
    /**
     * Maps 400 virtual positions onto the four inflated views by position % 4; for example
     * position 205 gives 205 % 4 = 1, the second page.
     */
    class GuidePageAdapter extends PagerAdapter {
        // 返回view的数量
        public int getCount() {
            // 4 views * 100 = 400 positions; the auto-advance stops once the current item reaches
            // 399, the last.
            return pageViews.size()*100;
        }
        // 判断是否由对应的key来产生view
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position%pageViews.size()));
            return pageViews.get(position%pageViews.size());
        }
        public void startUpdate(View container) {
        }
        public void finishUpdate(View container) {
        }
        /**
         * Returns no saved state, so restoreState has nothing to restore.
         */
        public Parcelable saveState() {
            return null;
        }
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }
    RefreshableView refreshableView;
    /**
     * Called after every 1004 message. It ends the spinner only when a pull started the load, and
     * clears the flag first.
     */
    public void xialatest(){
        if(refreshing==true){
            refreshing=false;
            refreshableView.finishRefreshing();
        }
    }
    /**
     * getItem and getItemId return placeholders, so callers read rows from noticeList by position
     * instead.
     */
    public class TongzhiAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        public TongzhiAdapter(Context context){this.mInflater = LayoutInflater.from(context);}
        public int getCount() { return noticeList.size();}
        public Object getItem(int arg0) {return null;}
        public long getItemId(int arg0) { return 0;}
        public View getView(int position, View convertView, ViewGroup parent) {
            TongzhiViewHolder holder = null;
            // A new row view is inflated and its child views looked up only once; recycled views
            // get the same holder back from their tag.
            if (convertView == null) {
                holder=new TongzhiViewHolder();
                convertView = mInflater.inflate(R.layout.focusnews_listitem, null);
                holder.namex=(TextView)convertView.findViewById(R.id.namex);
                holder.pic=(ImageView)convertView.findViewById(R.id.pic);
                holder.sj=(TextView)convertView.findViewById(R.id.sj);
                holder.biaoqian=(TextView)convertView.findViewById(R.id.biaoqian);
                holder.liulanliang=(TextView)convertView.findViewById(R.id.liulanliang);
                convertView.setTag(holder);
            }else {
                holder = (TongzhiViewHolder)convertView.getTag();
            }
            holder.namex.setText( noticeList.get(position)[1]);
            ImageLoader.getInstance().displayImage(noticeList.get(position)[2], holder.pic);
            holder.sj.setText( noticeList.get(position)[3]);
            holder.biaoqian.setText( noticeList.get(position)[4]);
            holder.liulanliang.setText("阅读"+noticeList.get(position)[5]);

            return convertView;
        }
    }
    public final class TongzhiViewHolder{
        public TextView namex;
        public ImageView pic;
        public TextView sj;
        public TextView biaoqian;
        public TextView liulanliang;
    }
    //-----返回键监听
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean response = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first down event of a back press is acted on, so holding the key does
                // not count as a second press.
                if ( event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                        // For the first press this returns response while it is still false, after
                        // showing the toast and recording the time.
                        return response;
                    } else {
                        finish();
                        System.exit(0);
                    }
                }
                // Other back events, and the down event of a second press, are marked as consumed,
                // so the default back handling does not run for them.
                response = true;
                break;
            default:
                response = super.dispatchKeyEvent(event);
                break;
        }
        return response;
    }
    //---底部按钮按下之后的响应
    public void secretaryClk(View view) {Funca.jump(this, SecretaryActivity.class);}
    public void policyClk(View view) {Funca.jump(this, PolicyActivity.class);}
    public void serviceClk(View view) {Funca.jump(this, ServiceActivity.class);}
    public void respondClk(View view) {Funca.jump(this, RespondActivity.class);}
    public void mailboxClk(View view) {Funca.jump(this, MailboxActivity.class);}
    public void specialClk(View view) {Funca.jump(this, SpecialActivity.class);}
    public void focusnews_contentClk(View view) {Funca.jump(this, Focusnews_contentActivity.class);}
    public void focusnewsClk(View view) {Funca.jump(this, Copy_3_of_FocusnewsActivity.class);}
    public void affairsClk(View view) {Funca.jump(this, AffairsActivity.class);}
    public void myClk(View view) {Funca.jump(this, MyActivity.class);}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isrunning = false;
    }
    /**
     * Runs on the main thread and drives the banner auto-advance started in onCreate.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Advances one page every 5 s until position 399, the last; isrunning stops rescheduling after
            // onDestroy.
            if(viewPager.getCurrentItem()<399){
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                if(isrunning){
                    handler.sendEmptyMessageDelayed(0, 5000);
                }
            }
        }
    };
    /**
     * Holds the activity through a WeakReference, so messages still in the queue do not keep a
     * destroyed activity alive; once it has been collected they are dropped.
     */
    static class MHandler extends Handler {
        WeakReference<Copy_3_of_FocusnewsActivity> mActivity;
        MHandler(Copy_3_of_FocusnewsActivity activity) {mActivity = new WeakReference<Copy_3_of_FocusnewsActivity>(activity);}
        @Override
        public void handleMessage(Message msg) {
            Copy_3_of_FocusnewsActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            switch (msg.what) {
                case 1003://服务器异常
                    Funca.toast(theActivity, "网络慢,请等待!");
                    break;
                case 1004://更新通知栏list
                    // Adding at index 0 puts the new batch ahead of older entries while keeping
                    // the batch's own order. The list height is then reset at 250 px per row and
                    // any refresh is ended.
                    theActivity.noticeList.addAll(0, (List<String[]>) msg.obj);
                    theActivity.tongzhiadapter.notifyDataSetChanged();
                    theActivity.updateListviewHeight(theActivity.noticeList.size(),250);
                    theActivity.xialatest();
                    break;
                case Cons.Banner://获取hometop的网址，显示图片
                    // Each banner page has its own qht ImageView, found inside the views inflated
                    // in onCreate.
                    ImageView qht0iv=(ImageView) theActivity.pageViews.get(0).findViewById(R.id.qht);
                    ImageLoader.getInstance().displayImage(theActivity.picstr1, qht0iv);
                    ImageView qht1iv=(ImageView) theActivity.pageViews.get(1).findViewById(R.id.qht);
                    ImageLoader.getInstance().displayImage(theActivity.picstr2, qht1iv);
                    ImageView qht2iv=(ImageView) theActivity.pageViews.get(2).findViewById(R.id.qht);
                    ImageLoader.getInstance().displayImage(theActivity.picstr3, qht2iv);
                    ImageView qht3iv=(ImageView) theActivity.pageViews.get(3).findViewById(R.id.qht);
                    ImageLoader.getInstance().displayImage(theActivity.picstr4, qht3iv);
                    break;
            }
        }
    }
    /**
     * Cons.Banner is posted whether or not the download succeeded, and the fields are set to
     * whatever the parsing returns.
     */
    private void fromHTML() {//在线程中运行
        String noticeHtml="";
        try {
            noticeHtml = Caiji.getHtml(Cons.domain_root+"admin/info/usr/6de384c0-3e52-4d73-91cc-1ab217400431/code.jsp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        picstr1= MyStr.getFromTo(noticeHtml, "{pic1-begin}","{pic1-end}");
        idxstr1= MyStr.getFromTo(noticeHtml, "{idx1-begin}","{idx1-end}");
        picstr2= MyStr.getFromTo(noticeHtml, "{pic2-begin}","{pic2-end}");
        idxstr2= MyStr.getFromTo(noticeHtml, "{idx2-begin}","{idx2-end}");
        picstr3= MyStr.getFromTo(noticeHtml, "{pic3-begin}","{pic3-end}");
        idxstr3= MyStr.getFromTo(noticeHtml, "{idx3-begin}","{idx3-end}");
        picstr4= MyStr.getFromTo(noticeHtml, "{pic4-begin}","{pic4-end}");
        idxstr4= MyStr.getFromTo(noticeHtml, "{idx4-begin}","{idx4-end}");
        Message msg = Message.obtain();
        msg.what = Cons.Banner;
        mHandler.sendMessage(msg);
    }
    /**
     * Banner tap handlers that work like a row tap but pass idxstrN; until fromHTML fills it,
     * idxstrN keeps its initial value.
     */
    public void qhw1(View view){Intent intent = new Intent(Copy_3_of_FocusnewsActivity.this, Focusnews_contentActivity.class);Bundle bundle=new Bundle();bundle.putString("idx", idxstr1);intent.putExtras(bundle);intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);startActivityForResult(intent, 1);}
    public void qhw2(View view){Intent intent = new Intent(Copy_3_of_FocusnewsActivity.this, Focusnews_contentActivity.class);Bundle bundle=new Bundle();bundle.putString("idx", idxstr2);intent.putExtras(bundle);intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);startActivityForResult(intent, 1);}
    public void qhw3(View view){Intent intent = new Intent(Copy_3_of_FocusnewsActivity.this, Focusnews_contentActivity.class);Bundle bundle=new Bundle();bundle.putString("idx", idxstr3);intent.putExtras(bundle);intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);startActivityForResult(intent, 1);}
    public void qhw4(View view){Intent intent = new Intent(Copy_3_of_FocusnewsActivity.this, Focusnews_contentActivity.class);Bundle bundle=new Bundle();bundle.putString("idx", idxstr4);intent.putExtras(bundle);intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);startActivityForResult(intent, 1);}
}
