/*
 * Runs a sign-up screen that collects a phone number, a password, a contact name, an address and a
 * gender. On tap it checks the agreement box, the phone number and the password length, then posts
 * the registration on a worker thread. Each network step hands its result back to the UI thread,
 * which starts the next step: registration, then the service-phone lookup, then login. A
 * successful login stores the user info globally and in shared preferences, then opens the main
 * screen. Views are bound on the first onResume, not in onCreate.
 */
package com.welbelor.fuqidao.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.account.GetServicePhone;
import com.welbelor.fuqidao.model.net.account.MemberLogin;
import com.welbelor.fuqidao.model.net.account.MemberReg;
import com.welbelor.fuqidao.model.result.account.UserInfo;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.GsonUtils;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.RegexUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.TipMsgDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册界面
 */

public class RegistActivity extends Activity {

    /**
     * Log tag for every LogUtil call in this class.
     */
    private static final String TAG = "RegistActivity";
    //返回键
    private TextView icon_back;
    private LinearLayout lin_back;
    //标题
    private TextView txv_title;
    //账号
    private EditText edt_account;
    //密码
    private EditText edt_pwd;
    //联系人
    private EditText edt_name;
    //地址
    private EditText edt_add;
    //清空账号
    private TextView icon_del_account;
    //用户保密协议
    private TextView icon_check,txv_check;
    //协议
    private TextView txv_protocol;
    //去登录
    private TextView txv_login;
    //立即注册
    private Button btn_regist;

    /**
     * Created in initData, shown when registration starts and dismissed only in the registration
     * callback's finally block.
     */
    private ProgressDialog progressDialog;

    //是否同意用户协议
    private boolean isChecked = true;
    //返回值
    private String mRegistResult;
    /**
     * Response fields are written on a worker thread and read in the matching runOnUiThread
     * callback; each stays null until its request returns.
     */
    private String mLogingResult;
    private String mGetPhoneService;

    private LinearLayout lin_sex;
    private TextView txv_man,icon_man;
    private TextView txv_woman,icon_woman;
    /**
     * Gender code sent as "called": 1 for man, 2 for woman, as the two listeners set it; 1 is the
     * default.
     */
    private int sex = 1;
    /**
     * Makes onResume bind views and listeners only once per activity instance.
     */
    private boolean isInit = false;

    //=================线程===============
    private TerminableThreadPool mTerminableThreadPool;
    /**
     * Filled from the inputs when registration runs, then passed along the chain to login and to
     * storage.
     */
    private String loginName,loginPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; controls are looked up later by initView from onResume.
        setContentView(R.layout.activity_regist);
    }


    /**
     * 初始化界面控件
     */
    private void initView(){
        // initView must run before initData, which styles and fills these same fields.
        icon_back = (TextView)findViewById(R.id.icon_back);
        lin_back = (LinearLayout)findViewById(R.id.lin_back);
        txv_title = (TextView)findViewById(R.id.txv_title);
        edt_account = (EditText)findViewById(R.id.edt_account);
        edt_pwd = (EditText)findViewById(R.id.edt_pwd);
        edt_name= (EditText)findViewById(R.id.edt_name);
        edt_add = (EditText)findViewById(R.id.edt_add);
        icon_del_account = (TextView)findViewById(R.id.icon_del_account);
        icon_check = (TextView)findViewById(R.id.icon_check);
        txv_check = (TextView)findViewById(R.id.txv_check);
        txv_protocol = (TextView)findViewById(R.id.txv_protocol);
        txv_login = (TextView)findViewById(R.id.txv_login);
        btn_regist = (Button)findViewById(R.id.btn_regist);
        lin_sex= (LinearLayout)findViewById(R.id.lin_sex);
        txv_man= (TextView)findViewById(R.id.txv_man);
        icon_man= (TextView)findViewById(R.id.icon_man);
        txv_woman= (TextView)findViewById(R.id.txv_woman);
        icon_woman= (TextView)findViewById(R.id.icon_woman);

        icon_del_account.setOnClickListener(delOnClickListener);
        icon_check.setOnClickListener(checkOnClickListener);
        txv_check.setOnClickListener(checkOnClickListener);
        txv_protocol.setOnClickListener(protocolOnClickListener);
        btn_regist.setOnClickListener(registOnClickListener);
        txv_login.setOnClickListener(loginOnClickListener);
        lin_back.setOnClickListener(backOnClickListener);
        // The name field's watcher reveals the gender row the first time the contact name is
        // edited.
        edt_name.addTextChangedListener(watcher);
        txv_man.setOnClickListener(manOnClickListener);
        txv_woman.setOnClickListener(womanOnClickListener);
        icon_man.setOnClickListener(manOnClickListener);
        icon_woman.setOnClickListener(womanOnClickListener);

        // Caps the password at 20 characters as it is typed.
        edt_pwd.addTextChangedListener(new MyTextWatcher(edt_pwd));
    }

    /**
     * 初始化界面数据
     */
    private void initData(){
        // Applies the shared typeface helper to the icon text views, whose text is set from string
        // resources.
        FontUtil fontUtil = FontUtil.getInstance(this);
        fontUtil.setTypeface(icon_check);
        fontUtil.setTypeface(icon_del_account);
        fontUtil.setTypeface(icon_back);
        fontUtil.setTypeface(icon_man);
        fontUtil.setTypeface(icon_woman);

        txv_title.setText("注册");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("注册中……");
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Once shown, the gender row stays visible even if the name is cleared again.
            if (!lin_sex.isShown()) {
                lin_sex.setVisibility(View.VISIBLE);
            }

        }
    };

    private View.OnClickListener checkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap flips the agreement flag and swaps the checkbox glyph to match, so the icon
            // always mirrors isChecked.
            isChecked  = !isChecked ;

            if(isChecked ){
                icon_check.setText(R.string.checkbox);
            }else{
                icon_check.setText(R.string.checkboxunselected02);
            }
        }
    };


    private View.OnClickListener manOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Highlights the man icon in green and greys the other, for taps on either the label
            // or the icon.
            sex = 1;
            icon_man.setTextColor(getResources().getColor(R.color.green));
            icon_woman.setTextColor(getResources().getColor(R.color.gray));
        }
    };

    private View.OnClickListener womanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mirror of the man listener, with code 2.
            sex = 2;
            icon_man.setTextColor(getResources().getColor(R.color.gray));
            icon_woman.setTextColor(getResources().getColor(R.color.green));
        }
    };

    private View.OnClickListener delOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears only the phone number; the other fields keep their text.
            edt_account.setText("");
        }
    };

    private View.OnClickListener protocolOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the agreement text; this screen stays on the back stack.
            Intent intent = new Intent(RegistActivity.this,ProtocolActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener registOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks run in order and stop at the first failure, which shows its own toast. With
            // the box unticked, for example, the phone number is never checked.
            if(isGreetmentprotocol()){
                if(checkAccount()){
                    if(checkPwd()){
                        postResgist();
                    }
                }
            }
        }
    };

    private View.OnClickListener loginOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Leaves through IntentUtils.intentFinish with LoginActivity as the target, like the
            // back button and the system back key.
            IntentUtils.intentFinish(RegistActivity.this,LoginActivity.class);
        }
    };

    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IntentUtils.intentFinish(RegistActivity.this,LoginActivity.class);
        }
    };


    /**
     * 是否已同意用户协议
     * @return
     */
    private boolean isGreetmentprotocol(){
        // Returns true without a toast when the box is ticked; otherwise it warns the user and
        // blocks registration.
        if(isChecked){
            return true;
        }

        ToastUtils.show(this,"请先同意用户协议", Gravity.CENTER);
        return false;
    }

    /**
     * 检查手机号码是否正确
     * @return
     */
    private boolean checkAccount(){
        String account = edt_account.getText().toString();

        // Blank input fails first with its own toast; anything else must then pass
        // RegexUtils.isMobileNO.
        if(StringUtils.getInstance().isEmpty(account)){
            ToastUtils.show(this,"账号密码不能为空", Gravity.CENTER);
            return false;
        }else if(!RegexUtils.isMobileNO(account)){
            ToastUtils.show(this,"请输入正确的手机号", Gravity.CENTER);
            return false;
        }
        return true;
    }

    /**
     *判断密码是否合法
     */
    private boolean checkPwd(){
        String pwd = edt_pwd.getText().toString();

        // Bounds are inclusive and count characters: 5 characters fail, 6 and 20 pass.
        // MyTextWatcher already trims input to 20, so in practice the short side fails.
        if(pwd.length() >= 6 && pwd.length() <= 20){
            return true;
        }

        ToastUtils.show(this,"密码位数不正确（6~20位）", Gravity.CENTER);
        return false;
    }

    /**
     * 请求注册
     */
    public void postResgist(){
        // The dialog is shown on the UI thread before the worker starts, so it covers the whole
        // request.
        progressDialog.show();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try{
                    String address = edt_add.getText().toString();
                    String name = edt_name.getText().toString();
                    loginName = edt_account.getText().toString();
                    loginPwd = edt_pwd.getText().toString();

                    // Every request signs a fresh millisecond timestamp and nonce with
                    // EncryUtils.encry, and sends both values with the signature.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    String encrypStr = EncryUtils.encry("YOUR_API_TOKEN",timeStamp,nonce);

                    MemberReg memberReg = new MemberReg();
                    memberReg.setAddress(address);
                    // App id "2" is sent the same way by all three requests here.
                    memberReg.setAppId("2");
                    memberReg.setCalled(sex);
                    memberReg.setEncrypStr(encrypStr);
                    memberReg.setLinker(name);
                    memberReg.setLoginName(loginName);
                    memberReg.setLoginPwd(loginPwd);
                    memberReg.setNonce(String.valueOf(nonce));
                    memberReg.setTimeStamp(String.valueOf(timeStamp));
                    // The phone number serves as both the login name and the mobile field.
                    memberReg.setMobile(loginName);

                    LogUtil.d(TAG,"timeStamp：" + timeStamp);
                    LogUtil.d(TAG,"nonce：" + nonce);
                    LogUtil.d(TAG,"加密：" + encrypStr);
                    LogUtil.d(TAG,"json:" + new Gson().toJson(memberReg));

                    // Any exception while building or sending leaves the result null, which the UI
                    // callback treats as empty.
                    mRegistResult = new PostUtils().sendPost("https://api.example/Account/MemberReg",memberReg);
                }catch (Exception e){
                    mRegistResult = null;
                }

                // No UI work is posted once the activity is finishing.
                if(!isFinishing()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                LogUtil.d(TAG,"mRegistResult:" + mRegistResult);

                                // An empty response shows a communication-failure toast.
                                if(StringUtils.getInstance().isEmpty(mRegistResult)){
                                    ToastUtils.show(RegistActivity.this,"通讯失败", Gravity.CENTER);
                                }

                                // decodeResult turns the raw response into message text. An empty
                                // message ends the flow here, with no phone lookup or login.
                                String result = DecodeHttpResultUtils.decodeResult(RegistActivity.this,mRegistResult);

                                if(StringUtils.getInstance().isEmpty(result)){
                                    return;
                                }

                                // The decoded text is shown to the user, then the stored
                                // credentials go to the service-phone step, which in turn logs in.
                                ToastUtils.show(RegistActivity.this,result, Gravity.CENTER);
                                postGetServicePhone(loginName,loginPwd);

                            }catch (Exception e){

                            }finally {
                                // Runs on every path, including the early return, so the dialog
                                // never stays up after a callback that reaches this block.
                                if(progressDialog != null){
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }
        };

        // Each request gets a new pool, and the field keeps only the most recent one.
        mTerminableThreadPool = new TerminableThreadPool(runnable);
        mTerminableThreadPool.start();
    }

    /**
     * Logs in with the credentials just registered. On success it fills Variable.userInfo, saves
     * the account, password and member id, and opens MainActivity; on any empty result it returns
     * to the login screen.
     */
    public void postLogin(final String loginName,final String loginPwd){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try{

                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    String encrypStr = EncryUtils.encry("YOUR_API_TOKEN",timeStamp,nonce);

                    MemberLogin memberLogin = new MemberLogin();
                    memberLogin.setAppId("2");
                    memberLogin.setEncrypStr(encrypStr);
                    memberLogin.setLoginName(loginName);
                    memberLogin.setLoginPwd(loginPwd);
                    memberLogin.setNonce(String.valueOf(nonce));
                    memberLogin.setTimeStamp(String.valueOf(timeStamp));

                    LogUtil.d(TAG,"timeStamp：" + timeStamp);
                    LogUtil.d(TAG,"nonce：" + nonce);
                    LogUtil.d(TAG,"加密：" + encrypStr);
                    LogUtil.d(TAG,"json:" + new Gson().toJson(memberLogin));

                    // Exceptions are swallowed, so mLogingResult keeps its previous value, which
                    // is null on the first call.
                    mLogingResult = new PostUtils().sendPost("https://api.example/Account/MemberLogin",memberLogin);
                }catch (Exception e){}

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            LogUtil.d(TAG,"mLogingResult:" + mLogingResult);

                            // An empty raw response sends the user to the login screen to sign in
                            // by hand.
                            if(StringUtils.getInstance().isEmpty(mLogingResult)){
                                ToastUtils.show(RegistActivity.this,"通讯失败", Gravity.CENTER);
                                IntentUtils.intentFinish(RegistActivity.this,LoginActivity.class);
                            }else{
                                String msg = DecodeHttpResultUtils.decodeResult(RegistActivity.this,mLogingResult);

                                // An empty decoded message also falls back to the login screen.
                                if(StringUtils.getInstance().isEmpty(msg)){
                                    IntentUtils.intentFinish(RegistActivity.this,LoginActivity.class);
                                }else{
                                    LogUtil.d(TAG,"msg:" + msg);

                                    // The decoded message is parsed as UserInfo and stored in the
                                    // shared Variable holder for the rest of the app.
                                    Variable.userInfo = GsonUtils.fromJson(msg,UserInfo.class);
                                    // Account, password and member id all go to the "sp_user"
                                    // preferences, under separate keys.
                                    SharePrefrenceUtils.write(RegistActivity.this,"sp_user","user_account",loginName);
                                    SharePrefrenceUtils.write(RegistActivity.this,"sp_user","user_pwd",loginPwd);
                                    SharePrefrenceUtils.write(RegistActivity.this,"sp_user","user_member_id",Variable.userInfo.getMemberId());

                                    LogUtil.d(TAG,"result:" + msg);

                                    // Success ends on the main screen, and this activity is handed
                                    // to intentFinish.
                                    IntentUtils.intentFinish(RegistActivity.this,MainActivity.class);
                                }

                            }
                        }catch (Exception e){

                        }
                    }
                });
            }
        };

        mTerminableThreadPool = new TerminableThreadPool(runnable);
        mTerminableThreadPool.start();
    }

    /**
     * 获取客服电话
     */
    public void postGetServicePhone(final String loginName,final String loginPwd){
        // Fetches the service phone before login. A non-empty response sets Variable.service_tel
        // and starts postLogin; an empty one returns to the login screen.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try{

                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    String encrypStr = EncryUtils.encry("YOUR_API_TOKEN",timeStamp,nonce);

                    GetServicePhone getServicePhone = new GetServicePhone();
                    getServicePhone.setAppId("2");
                    getServicePhone.setEncrypStr(encrypStr);
                    getServicePhone.setNonce(String.valueOf(nonce));
                    getServicePhone.setTimeStamp(String.valueOf(timeStamp));

                    LogUtil.d(TAG,"timeStamp：" + timeStamp);
                    LogUtil.d(TAG,"nonce：" + nonce);
                    LogUtil.d(TAG,"加密：" + encrypStr);
                    LogUtil.d(TAG,"json:" + new Gson().toJson(getServicePhone));

                    // A failure here leaves mGetPhoneService unchanged, usually null.
                    mGetPhoneService = new PostUtils().sendPost("https://api.example/ServicePhone/GetServicePhone",getServicePhone);
                }catch (Exception e){}

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            LogUtil.d(TAG,"mGetPhoneService:" + mGetPhoneService);

                            if(StringUtils.getInstance().isEmpty(mGetPhoneService)){
                                ToastUtils.show(RegistActivity.this,"通讯失败", Gravity.CENTER);
                                IntentUtils.intentFinish(RegistActivity.this,LoginActivity.class);
                            }else{
                                String msg = DecodeHttpResultUtils.decodeResult(RegistActivity.this,mGetPhoneService);
                                // The decoded text is stored as it is, empty or not, and login
                                // still follows.
                                Variable.service_tel = msg;
                                LogUtil.d(TAG,"msg:" + msg);

                                postLogin(loginName,loginPwd);
                            }
                        }catch (Exception e){

                        }
                    }
                });
            }
        };

        mTerminableThreadPool = new TerminableThreadPool(runnable);
        mTerminableThreadPool.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes skip this block, so coming back from the agreement screen does not
        // register a second set of text watchers and listeners.
        if(isInit == false) {
            isInit = true;
            initView();
            initData();
        }

        // Paired with MobclickAgent.onPause in onPause, so analytics sees each visible session.
        MobclickAgent.onResume(RegistActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(RegistActivity.this);
    }

    @Override
    public void onBackPressed(){
        // The system back key leads to the login screen, like the on-screen back control.
        IntentUtils.intentFinish(RegistActivity.this,LoginActivity.class);
    }

    /**
     * 输入密码不超过20位
     */
    private class MyTextWatcher implements TextWatcher {
        /**
         * The field this watcher rewrites when input grows too long.
         */
        private EditText mEditText;

        public MyTextWatcher(EditText edt){
           mEditText = edt;
        }
        public void afterTextChanged(Editable s) {
            // A 21-character paste is cut to its first 20 characters, the cursor moves to the end
            // and a dialog explains the limit. setText fires this watcher again, but 20 does not
            // exceed the bound, so it does not loop.
            if(s.toString().length()>20){
                mEditText.setText(s.toString().substring(0,20));
                Selection.setSelection(mEditText.getText(),20);

                TipMsgDialog.alertDialog(RegistActivity.this,"最多只能输入20位");
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }
}
