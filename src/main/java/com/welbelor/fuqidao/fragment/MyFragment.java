/*
 * Builds the account page: it inflates the layout, binds the icon text views and menu rows, gives
 * the icons the typeface from FontUtil and shows the login name. Each row or button gets a
 * listener that opens an activity, sends an SMS, shows the share dialog or shows the logout
 * dialog. On creation it also runs a version check on a worker thread, then decodes the reply on
 * the UI thread. The reply replaces newVersion and mDownLoadUrl and shows the tip image when the
 * versions differ. The settings listener passes on whatever values those two fields hold when it
 * is tapped.
 */
package com.welbelor.fuqidao.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.my.DownloadQrcodeActivity;
import com.welbelor.fuqidao.activity.my.ModifyPwdActivity;
import com.welbelor.fuqidao.activity.my.MyAddActivity;
import com.welbelor.fuqidao.activity.my.MyEvaluationActivity;
import com.welbelor.fuqidao.activity.my.SettingActivity;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.my.CheckVersion;
import com.welbelor.fuqidao.model.result.my.CheckVersionResult;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.GsonUtils;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.MobileUtils;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.LogoutDialog;
import com.welbelor.fuqidao.view.ShareDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 我的页面
 */
public class MyFragment extends Fragment {

    /**
     * Tag for every log line written by this page.
     */
    protected static final String TAG = "MyFragment";
    private Button btn_logout;
    private TextView txv_account, txv_setting;
    private TableRow tr_myadd, tr_evaluation, tr_modify_pwd, tr_sms, tr_share, tr_qrcode;
    private TextView icon_add, icon_comments, icon_modify_pwd, icon_message, icon_share, icon_jump_add, icon_jump_evaluation, icon_jump_pwd, icon_jump_sms, icon_jump_share, icon_qrcode;
    private ImageView imv_tip;
    private TerminableThreadPool mTerminableThreadPool;
    /**
     * Raw reply body. It is written on the worker thread and read in the UI runnable; it is null
     * when the request threw.
     */
    private String mCheckVersionResult;
    /**
     * Installed version read on the worker thread and compared with the version the server
     * returns.
     */
    private String currentVersion;
    /**
     * Seeded with the installed version in initData, then replaced by the server's version code
     * once a reply decodes.
     */
    private String newVersion;
    private ProgressDialog progressDialog;
    /**
     * Stays empty until a version check decodes, so settings gets "" if it is opened earlier.
     */
    private String mDownLoadUrl = "";

    /**
     * One text shared by the SMS listener and the share dialog.
     */
    private static final String SHARE_MSG = "为您推荐“福气到”，在线选气、下单购买，实现送气到家。拿起您的手机赶快下载吧！下载链接：http://www.gasapp.example/mapp/download";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my, null);
        // The order matters: initView fills the fields that initData styles, and initData creates
        // the progressDialog that postCheckVersion shows.
        initView(view);
        initData();
        postCheckVersion();

        return view;
    }

    private void initView(View view) {

        icon_add = (TextView) view.findViewById(R.id.icon_add);
        icon_comments = (TextView) view.findViewById(R.id.icon_comments);
        icon_modify_pwd = (TextView) view.findViewById(R.id.icon_modify_pwd);
        icon_message = (TextView) view.findViewById(R.id.icon_message);
        icon_share = (TextView) view.findViewById(R.id.icon_share);
        icon_jump_add = (TextView) view.findViewById(R.id.icon_jump_add);
        icon_jump_evaluation = (TextView) view.findViewById(R.id.icon_jump_evaluation);

        icon_jump_pwd = (TextView) view.findViewById(R.id.icon_jump_pwd);
        icon_jump_sms = (TextView) view.findViewById(R.id.icon_jump_sms);

        icon_jump_share = (TextView) view.findViewById(R.id.icon_jump_share);
        icon_qrcode = (TextView) view.findViewById(R.id.icon_qrcode);
        txv_setting = (TextView) view.findViewById(R.id.txv_setting);
        imv_tip = (ImageView) view.findViewById(R.id.imv_tip);

        btn_logout = (Button) view.findViewById(R.id.btn_logout);
        txv_account = (TextView) view.findViewById(R.id.txv_account);

        tr_myadd = (TableRow) view.findViewById(R.id.tr_myadd);
        tr_evaluation = (TableRow) view.findViewById(R.id.tr_evaluation);
        tr_modify_pwd = (TableRow) view.findViewById(R.id.tr_modify_pwd);
        tr_sms = (TableRow) view.findViewById(R.id.tr_sms);
        tr_share = (TableRow) view.findViewById(R.id.tr_share);
        tr_qrcode = (TableRow) view.findViewById(R.id.tr_qrcode);
        // The listener fields are set by field initializers, which run at construction, so they
        // are non-null by the time onCreateView runs.
        btn_logout.setOnClickListener(logoutOnClickListener);
        txv_setting.setOnClickListener(settingOnClickListener);
        tr_myadd.setOnClickListener(myAddOnClickListener);
        tr_evaluation.setOnClickListener(evaluatiOnClickListener);
        tr_sms.setOnClickListener(smsOnClickListener);
        tr_share.setOnClickListener(shareOnClickListener);
        tr_modify_pwd.setOnClickListener(modifypwdOnClickListener);
        tr_qrcode.setOnClickListener(qrcodeOnClickListener);
    }

    private void initData() {
        FontUtil fontUtil = FontUtil.getInstance(getActivity());
        fontUtil.setTypeface(icon_add);
        fontUtil.setTypeface(icon_comments);
        fontUtil.setTypeface(icon_modify_pwd);
        fontUtil.setTypeface(icon_message);
        fontUtil.setTypeface(icon_share);
        fontUtil.setTypeface(icon_jump_add);
        fontUtil.setTypeface(icon_jump_evaluation);
        fontUtil.setTypeface(icon_jump_pwd);
        fontUtil.setTypeface(icon_jump_sms);
        fontUtil.setTypeface(icon_jump_share);
        fontUtil.setTypeface(icon_qrcode);
        // Requires Variable.userInfo to be set before this page is created; the login name is read
        // once and not refreshed.
        txv_account.setText(Variable.userInfo.getLoginName());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("检查中……");
        // Gives settings a version to show even if the check never completes.
        newVersion = MobileUtils.getInstance().getVersion(getActivity());
    }

    private View.OnClickListener logoutOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogoutDialog.alertDialog(getActivity());
        }
    };

    private View.OnClickListener settingOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Reads the fields at tap time, so the values depend on whether the check has
            // finished.
            bundle.putString("VERSION", newVersion);
            bundle.putString("TAG_VERSION_DOWNLOAD_URL", mDownLoadUrl);
            IntentUtils.intent(getActivity(), SettingActivity.class, bundle);
        }
    };

    private View.OnClickListener modifypwdOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            IntentUtils.intent(getActivity(), ModifyPwdActivity.class);
        }
    };

    private View.OnClickListener myAddOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            IntentUtils.intent(getActivity(), MyAddActivity.class);
        }
    };

    private View.OnClickListener evaluatiOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            IntentUtils.intent(getActivity(), MyEvaluationActivity.class);
        }
    };


    private View.OnClickListener smsOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            IntentUtils.sendSMS(getActivity(), SHARE_MSG);
        }
    };

    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is built with the share text first and only then shown.
            ShareDialog shareDialog = new ShareDialog();
            shareDialog.alertDialog(getActivity(), SHARE_MSG);
            shareDialog.show();
        }
    };

    private View.OnClickListener qrcodeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            IntentUtils.intent(getActivity(), DownloadQrcodeActivity.class);
        }
    };

    /**
     * Shows the progress dialog, then starts a worker that posts the version request. The worker
     * hands the reply to the UI thread, which parses it and dismisses the dialog.
     */
    private void postCheckVersion() {

        progressDialog.show();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                try {

                    // The same timestamp and nonce go into both the encrypted string and the
                    // request body, so the two stay consistent.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    currentVersion = MobileUtils.getInstance().getVersion(getActivity());
                    String encrypStr = EncryUtils.encry("YOUR_API_TOKEN", timeStamp, nonce);
                    CheckVersion checkVersion = new CheckVersion();
                    // Fixed app id sent with each check.
                    checkVersion.setAppId("2");
                    checkVersion.setEncrypStr(encrypStr);
                    checkVersion.setNonce(nonce);
                    checkVersion.setTimeStamp(timeStamp);
                    checkVersion.setCurrentVersion(currentVersion);

                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG, "nonce：" + nonce);
                    LogUtil.d(TAG, "加密：" + encrypStr);
                    LogUtil.d(TAG, "json:" + new Gson().toJson(checkVersion));
                    LogUtil.d(TAG, "url：https://if2.gasapp.example/Version/CheckVersion");
                    // Any exception in building or sending the request lands in the catch, which
                    // leaves the result null.
                    mCheckVersionResult = new PostUtils().sendPost("https://if2.gasapp.example/Version/CheckVersion",
                            checkVersion);
                } catch (Exception e) {
                    mCheckVersionResult = null;
                }

                // If the fragment is no longer attached, getActivity may be null, so the UI step
                // is skipped and its finally block does not run.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // A null or empty reply ends the step silently, and the finally
                                // block still dismisses the dialog.
                                if (StringUtils.getInstance().isEmpty(mCheckVersionResult)) {
                                    LogUtil.d(TAG, "mCheckVersionResult  is  null");
                                    return;
                                }
                                LogUtil.d(TAG, "mCheckVersionResult:" + mCheckVersionResult);
                                if (StringUtils.getInstance().isEmpty(mCheckVersionResult)) {
                                    ToastUtils.show(getActivity(), "通讯失败", Gravity.CENTER);
                                    return;
                                }

                                // Turns the raw reply into the JSON payload; an empty payload
                                // stops the step before parsing.
                                String msg = DecodeHttpResultUtils.decodeResult(getActivity(),
                                        mCheckVersionResult);
                                if (StringUtils.getInstance().isEmpty(msg)) {
                                    return;
                                }
                                CheckVersionResult checkVersionResult = GsonUtils.fromJson(msg, CheckVersionResult.class);
                                newVersion = checkVersionResult.getVersionCode();
                                mDownLoadUrl = checkVersionResult.getDownload();
                                // The comparison is exact on the strings. Installed "1.0.3" with
                                // server "1.0.4" shows the tip, and equal strings leave the tip as
                                // the layout sets it.
                                if (!newVersion.equals(currentVersion)) {
                                    imv_tip.setVisibility(View.VISIBLE);
                                }

                                LogUtil.d(TAG, "msg:" + msg);
                            } catch (Exception e) {

                            } finally {
                                // Runs on every path through the UI step, including early returns
                                // and swallowed parse errors.
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        };

        // The check starts at once, so each creation of the view sends a new request.
        mTerminableThreadPool = new TerminableThreadPool(runnable);
        mTerminableThreadPool.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics, ended with the same name in onPause.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
