/*
 * Collects feedback text and a contact email and posts them, with the stored username, to the
 * server on a worker thread. The result comes back through MHandler on the main thread. jiaodian
 * stores each hint as real text in its EditText and swaps it in and out as focus changes, and
 * tijiao treats that hint text as empty input. The submit button is disabled while a request runs
 * and re-enabled on failure, while success restarts the screen.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.job109.utils.NewsService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends Activity{
    private Handler mHandler = null;
    public ImageView regquickIV;
    public EditText jianjie1;
    public EditText mailbox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        jianjie1 = (EditText) this.findViewById(R.id.jianjie1);
        mailbox = (EditText) this.findViewById(R.id.mailbox);
        regquickIV = (ImageView) this.findViewById(R.id.regquickIV);
        mHandler = new MHandler(this);
        
        jiaodian(jianjie1,"您的意见是我们改进的最大动力");
        jiaodian(mailbox,"联系邮箱（方便我们与您联系）");
    }
    /**
     * Clears the field on focus if it still holds the hint, and puts the hint back when focus
     * leaves an empty field.
     */
    public void jiaodian(final EditText editText,final String hint){
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (editText.getText().toString().equals(hint)) {
                        editText.setText("");
                    }
                } else {
                    if (editText.getText().toString().equals("")) {
                        editText.setText(hint);
                    }
                }

            }
        });
    }
    public void tijiao(View arg0){
        String jianjiexStr = jianjie1.getText().toString();
        String mailboxx = mailbox.getText().toString();
        // Checks the content before the email. Both must be non-empty and differ from the hint
        // strings, which must match those passed to jiaodian exactly.
        if (!jianjiexStr.equals("")&&!jianjiexStr.equals("您的意见是我们改进的最大动力")) {
            if (!mailboxx.equals("")&&!mailboxx.equals("联系邮箱（方便我们与您联系）")) {
                // Disabling the button stops a second submit while the request runs; only Reg_Fail
                // enables it again.
                regquickIV.setEnabled(false);
                new Thread() {
                    public void run() {
                        fromHTML(jianjiexStr, mailboxx);
                    }
                }.start();// 线程内运行下载
            }else {
                Funca.toast(FeedbackActivity.this, "请输入您的邮箱");
            }
        } else {
            Funca.toast(FeedbackActivity.this, "请输入内容");
        }
    }
    private void fromHTML(String jianjiexStr, String mailboxx) {// 在线程中运行
        SharedPreferences sharedPreferences= getSharedPreferences("etown", MODE_PRIVATE);
        String noticeHtml="";
        Message msg = Message.obtain();
        Map<String, String> params = new HashMap<String, String>();
        // The username comes from the "etown" preferences and is an empty string when none has
        // been saved.
        params.put("hy",sharedPreferences.getString("usernamex", ""));
        params.put("attr0", mailboxx);
        params.put("jianjie", jianjiexStr);

        try {
            // A network failure leaves noticeHtml empty, which is then reported as a server error
            // (Cons.Reg_Fail).
            noticeHtml = NewsService.sendPOSTRequest(Cons.domain_root+"admin/info/usr/8764b49d-fc88-486a-8c60-d6ce57c37600/code.jsp", params, "utf-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Success means only that "success" appears somewhere in the response body; anything else,
        // including an empty body, counts as failure.
        if(noticeHtml.indexOf("success")!=-1){
            msg.what = Cons.Editinfo_Success;// 保存成功
            mHandler.sendMessage(msg);
        }else{
            msg.what = Cons.Reg_Fail;//服务器异常
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Starting a new FeedbackActivity and finishing this one shows an empty form after a
     * successful submit.
     */
    public void Editinfo_Success(){
        Toast.makeText(FeedbackActivity.this,"您的反馈信息我们已经收到，我们会及时与您联系！",Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(FeedbackActivity.this, FeedbackActivity.class);
        FeedbackActivity.this.startActivity(intent);
        FeedbackActivity.this.finish();
    }
    private void Reg_Fail() {// 在主UI进程中运行
        Funca.toast(FeedbackActivity.this, "网络慢,请等待!");
        regquickIV.setEnabled(true);
    }
    /**
     * Holds the activity through a WeakReference and drops messages that arrive after it has been
     * collected.
     */
    static class MHandler extends Handler {
        WeakReference<FeedbackActivity> mActivity;
        MHandler(FeedbackActivity activity) {
            mActivity = new WeakReference<FeedbackActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            FeedbackActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            switch (msg.what) {
                case Cons.Reg_Fail://服务器异常
                    theActivity.Reg_Fail();
                    break;
                case Cons.Editinfo_Success:
                    theActivity.Editinfo_Success();
                    break;
            }
        }
    }
    //---底部按钮按下之后的响应
    public void focusnewsClk(View view) {Funca.jump(this, FocusnewsActivity.class);}
    public void affairsClk(View view) {Funca.jump(this, AffairsActivity.class);}
    public void myClk(View view) {Funca.jump(this, MyActivity.class);}
    
}
