/*
 * Home screen with a banner ViewPager that advances by itself, ten text buttons that open other
 * screens, and a right-hand title button that offers a re-login. initBars copies the account name
 * and server path from the application object, and onClick sends both as extras on every intent it
 * starts. The banner runs on a background scheduler that onStart creates and onStop shuts down;
 * its task only moves currentItem on and posts to a main-thread Handler, which turns the pager.
 * Back presses are consumed and counted so that two in a row exit, and the account name is written
 * to shared preferences on exit or blanked on re-login.
 */
package com.synedex.cheshangtong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.dao.DataBaseHelper;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.SharedPreferencesTools;
import com.synedex.cheshangtong.util.Utils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

//首页
public class IndexActivity extends Activity implements android.view.View.OnClickListener {
    ImageView btnleft;
    TextView btnRight;
    TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10;
    private MyApplication application = null;
    //数据库
    DataBaseHelper dbhelper = null;
    /**
     * Filled in initBars and sent as extras with every intent from onClick; both stay empty until
     * initBars runs.
     */
    String username = "";
    String rootPath = "";
    int targetId = 0;
    /**
     * Counts Back presses in a row; each button branch in onClick resets it to 0, so only two Back
     * presses with no button tap between them reach the exit branch in onKeyDown.
     */
    int backCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_index);
        PushAgent.getInstance(this).onAppStart();
        application = (MyApplication) getApplication();
        // initBars and initTopImage both look up views with findViewById, so they must come after
        // setContentView.
        initBars();
        initTopImage();
        dbhelper = DataBaseHelper.getInstance(IndexActivity.this);
    }

    //初始化标题设置
    public void initBars() {
        username = application.getUsername();
        rootPath = application.getServerPath();
        //设置顶部标题click
        btnleft = (ImageView) findViewById(R.id.btnleft);
        btnleft.setVisibility(View.GONE);
        btnRight = (TextView) findViewById(R.id.btnright);
        btnRight.setText("注销");
        btnRight.setOnClickListener(this);
        tv1 = (TextView) findViewById(R.id.txt_index_tv1);
        tv2 = (TextView) findViewById(R.id.txt_index_tv2);
        tv3 = (TextView) findViewById(R.id.txt_index_tv3);
        tv4 = (TextView) findViewById(R.id.txt_index_tv4);
        tv5 = (TextView) findViewById(R.id.txt_index_tv5);
        tv6 = (TextView) findViewById(R.id.txt_index_tv6);
        tv7 = (TextView) findViewById(R.id.txt_index_tv7);
        tv8 = (TextView) findViewById(R.id.txt_index_tv8);
        tv9 = (TextView) findViewById(R.id.txt_index_tv9);
        tv10 = (TextView) findViewById(R.id.txt_index_tv10);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        tv7.setOnClickListener(this);
        tv8.setOnClickListener(this);
        tv9.setOnClickListener(this);
        tv10.setOnClickListener(this);
    }

    public void initTopImage() {
        // The banner has one picture. getCount reads this array's length, and the scroll modulus
        // reads the size of ListImageViews, which is built from it, so each drawable added here
        // adds a page; each page also needs a dot in dots.
        imageResId = new int[] { R.drawable.img_h_1};
        // 初始化要展示的ImageView
        ListImageViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < imageResId.length; i++) {

            imageView = new ImageView(this);
            imageView.setImageResource(imageResId[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ListImageViews.add(imageView);
        }
        // The page listener indexes this list by page position, so it must hold one dot view per
        // page.
        dots = new ArrayList<View>();
        dots.add(findViewById(R.id.v_dot0));

        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * A new executor is made in every onStart, because one that onStop has shut down cannot take
     * new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    protected void onStart() {
        // 每隔5秒钟切换一张图片
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first switch comes after 1 second and then one every 5 seconds at a fixed rate, on
        // the executor's own thread and not on the UI thread.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
                TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // 当Activity不可见的时候停止切换
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (viewPager) {

                System.out.println("currentItem: " + currentItem);
                // Wraps around at the end. With three images, 2 becomes (2+1)%3 = 0; with the
                // single image used now it stays 0.
                currentItem = (currentItem + 1) % ListImageViews.size();
                // Views may only be touched on the main thread, so the task just posts an empty
                // message and leaves setCurrentItem to the handler.
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    /**
     * Created while the activity's fields are set up on the main thread, so it is bound to the
     * main looper and handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            // Reads the shared currentItem when the message arrives; if the user swiped in the
            // meantime, onPageSelected may already have changed it.
            viewPager.setCurrentItem(currentItem);

        };
    };

    private List<ImageView> ListImageViews;// 滚动的图片集合
    private int[] imageResId; // 图片
    private List<View> dots;
    private ViewPager viewPager; // 可以左右滑动控件

    // ViewPager的适配器
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageResId.length;
        }

        // 如果来自一个对象
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches its
            // view by identity.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(ListImageViews.get(position));
            return ListImageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no state of its own, and it starts again from
            // page 0 when the activity is rebuilt.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }

    }

    // 当页面改变时调用
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 to match the first page the pager shows.
         */
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int arg0) { // viewgroup 对应页面索引位置

            // Keeps auto-scroll in step with manual swipes, so the next timer tick moves on from
            // the page the user picked.
            currentItem = arg0;

            // 更新圆点
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            // The dot of the page that was left goes back to normal, and the dot of the new page
            // is highlighted.
            dots.get(arg0).setBackgroundResource(R.drawable.dot_focused);
            // 更新原来的position
            oldPosition = arg0;

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    // 继续切换的图片索引
    private int currentItem = 0;

    /**
     * Each button branch resets backCount and starts a screen from the prepared intent. tv1 to tv4
     * all open MainCountActivity and differ only in the string targetId: "0", "1", "2" and "3".
     */
    public void onClick(View v) {
        // One intent per click. The logout branch fills it in later, inside the dialog callback.
        // The statistics' evaluation tab reads username and rootPath from its host's intent.
        Intent intent = new Intent();
        intent.putExtra("username", username);
        intent.putExtra("rootPath", rootPath);
        switch (v.getId()) {
            case R.id.btnright:
                backCount = 0;
                // Nothing happens until the positive button is pressed; the negative button only
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(IndexActivity.this);
                builder.setMessage("您确定要重新登录吗?");
                builder.setTitle("系统提示");
                builder.setPositiveButton("重新登录",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Blanks the stored account name but keeps the server name, so the
                                // next login starts with no account filled in.
                                cleanData();//清除内存数据，隔离下次登录账户
                                //关闭软件
                                intent.setClass(IndexActivity.this, LoginActivity.class);
                                intent.putExtra("upload", "normal");// 普通登陆
                                startActivity(intent);
                                // Ends the whole process right after asking for LoginActivity, so
                                // no in-memory state from this session carries over.
                                System.exit(0);

                            }
                        });
                builder.setNegativeButton("不了",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();
                break;
            case R.id.txt_index_tv8:
                backCount = 0;
                intent.setClass(this, CustomerStatisticsActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_index_tv6:
                backCount = 0;
                intent.setClass(this, CustomerInsertActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_index_tv10:
                backCount = 0;
                intent.setClass(this, LocalCustomlistActivity.class);
                intent.putExtra("username", username);
                intent.putExtra("rootPath", rootPath);
                startActivity(intent);
                break;
            case R.id.txt_index_tv1:
                backCount = 0;
                intent.putExtra("targetId", "0");
                intent.setClass(this, MainCountActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_index_tv3:
                backCount = 0;
                intent.putExtra("targetId", "2");
                intent.setClass(this, MainCountActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_index_tv5:
                backCount = 0;
                // The car info screen gets an empty urltype in place of a missing one.
                intent.putExtra("urltype", "");
                intent.setClass(this, CarInfoInstallActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_index_tv2:
                backCount = 0;
                intent.putExtra("targetId", "1");
                intent.setClass(this, MainCountActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_index_tv7:
                backCount = 0;
                intent.setClass(this, PriceQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_index_tv9:
                backCount = 0;
                intent.setClass(this, LocalCarlistActivity.class);
                intent.putExtra("username", username);
                intent.putExtra("rootPath", rootPath);
                startActivity(intent);
                break;
            case R.id.txt_index_tv4:
                backCount = 0;
                intent.putExtra("targetId", "3");
                intent.setClass(this, MainCountActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /*
        * 捕获“Back”按键动作事件
        */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts. Auto-repeat events from a held key have a repeat count
        // above 0; they, and all other keys, return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            backCount++;
            // First press: warn and save. Second and later presses: exit through Utils and save
            // again. For example, Back then Back exits, but Back, a tap on tv7, then Back only
            // warns again, because onClick reset the count.
            if (backCount == 1) {

                Toast.makeText(IndexActivity.this, "再按一次退出程序",
                        Toast.LENGTH_LONG).show();
                saveData();//第一次点击返回时保存程序数据
            }
            if (backCount >= 2) {

                Utils.exitApplication(this);
                Toast.makeText(IndexActivity.this, "车商通已退出", Toast.LENGTH_LONG)
                        .show();
                saveData();//第二次点击返回时保存程序数据

            }

            // Returning true consumes Back, so the default step of finishing this activity never
            // runs.
            return true;
        }

        return false;
    }

    protected void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(IndexActivity.this);
        builder.setMessage("您确定要退出系统吗?");
        builder.setTitle("系统提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.exitApplication(IndexActivity.this);
                        cleanData();//清除内存数据，隔离下次登录账户

                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }

    //点击首页返回时保存数据
    public void saveData() {
        // Writes the current account name and server name from the application object under the
        // same two keys that cleanData writes.
        SharedPreferencesTools shapt = SharedPreferencesTools.getSPInstance(this);
        Map<String, String> param = new HashMap<String, String>();
            param.put("username", application.getUsername());
            param.put("server", application.getServerName());
            shapt.setSharedPreferences(param);
    }

    public void cleanData() {
        SharedPreferencesTools shapt = SharedPreferencesTools.getSPInstance(this);
        Map<String, String> param = new HashMap<String, String>();
        //清空内存
        param.put("username", "");
        param.put("server", application.getServerName());
        shapt.setSharedPreferences(param);

    }
}
