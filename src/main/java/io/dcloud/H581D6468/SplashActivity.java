/*
 * Runs the launch screen: a 2-second countdown either asks for privacy consent or goes to an
 * optional timed ad, and both paths end by opening MainActivity and finishing. The page tree, code
 * maps, ad list and IM config requests start during creation, and their results are stored in
 * DBHelper, SPUtils and the ad fields. The agreement links read pages saved by the page-tree
 * request. The ad countdown uses adTimeCount and jumpUrl, which are filled by the ad request.
 * Every countdown is held in timer, so skipping, following an ad link or destroying the activity
 * can cancel it.
 */
package io.dcloud.H581D6468;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.DBHelper;
import com.android.library.bean.CodeMapBean;
import com.android.library.bean.PageBean;
import com.android.library.util.ConvertUtils;
import com.android.library.util.NetworkUtils;
import com.android.library.util.ResourceUtils;
import com.android.library.util.SPUtils;
import com.android.library.util.ShapeUtil;
import com.android.library.util.SizeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.AnnounceBean;
import com.ralnora.android.bean.IMConfigBean;
import com.ralnora.android.bean.PageManageBean;
import com.ralnora.android.dialog.SplashPermissionDialog;
import com.ralnora.android.dialog.TipDialog;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.listener.OnConfirmCancelListener;
import com.ralnora.android.utils.DialogUtil;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.JsonUtil;
import com.ralnora.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends BaseSimpleActivity {

  private AppCompatImageView mIvSplashBg;
  private LinearLayout mLlSplashAgreement;
  private AppCompatTextView mTvSplashPermissionTip;
  private AppCompatTextView mTvSplashPrivacyAgreement;
  private AppCompatTextView mTvSplashNoAgree;
  private AppCompatTextView mTvSplashAgree;
  private RelativeLayout mRlSplashAd;
  private AppCompatImageView mIvSplashAd;
  private AppCompatTextView mTvSplashSkipAd;

  /**
   * Needs to be true, together with a nonzero adTimeCount and a network connection, before
   * showSplashAd shows the ad.
   */
  private boolean isPlayAd = true;
  /**
   * Seconds the ad stays on screen, taken from the chosen ad's screen-opening count. It stays 0
   * when no ad is loaded, and showSplashAd then goes straight to MainActivity.
   */
  private int adTimeCount = 0;
  private CountDownTimer timer;
  /**
   * Link of the chosen ad. It stays null when no ad loads, so taps on the ad image do nothing.
   */
  private String jumpUrl;

  private AnnounceBean announceBean;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_splash;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // These requests run without loading dialogs. They only fill local storage, which later
    // screens and the agreement links read.
    getPageManageTree();
    getCodeMap();
  }

  @Override
  protected void initDarkTheme() {

  }

  @Override
  protected void initView() {
    mIvSplashBg = findViewById(R.id.iv_splash_bg);
    mLlSplashAgreement = findViewById(R.id.ll_splash_agreement);
    mTvSplashPermissionTip = findViewById(R.id.tv_splash_permission_tip);
    Utils.setText(mTvSplashPermissionTip, ResourceUtils.getString(R.string.splash_permission_tip));
    mTvSplashPermissionTip.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(10), ResourceUtils.getColor(R.color.colorAccent60)));
    mTvSplashPrivacyAgreement = findViewById(R.id.tv_splash_privacy_agreement);
// 创建一个 SpannableString对象
    SpannableString sp = new SpannableString(ResourceUtils.getString(R.string.splash_privacy_agreement));
    final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorAccent));
    // The offsets are character positions in the agreement string resource, with the end excluded.
    // If that text changes, these ranges and the clickable ones below must move with it.
    sp.setSpan(foregroundColorSpan, 19, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    sp.setSpan(foregroundColorSpan, 26, 32, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // Opens the stored privacy page by its code. That page comes from DBHelper, filled by
    // getPageManageTree.
    ClickableSpan privacyAgreementSpan = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        Go2Util.goTo(SplashActivity.this, "home", DBHelper.findPageDetail("privacy_agreement"));
      }

      // Draws the link in the paint's link color with no underline, overriding ClickableSpan's
      // default style.
      @Override public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
      }
    };
    ClickableSpan userAgreementSpan = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        Go2Util.goTo(SplashActivity.this, "home", DBHelper.findPageDetail("user_agreement"));
      }

      @Override public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
      }
    };
    sp.setSpan(privacyAgreementSpan, 19, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    sp.setSpan(userAgreementSpan, 26, 32, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // ClickableSpan only gets taps when the TextView has a LinkMovementMethod.
    mTvSplashPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    mTvSplashPrivacyAgreement.setText(sp);
    mTvSplashNoAgree = findViewById(R.id.tv_splash_no_agree);
    mTvSplashNoAgree.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(4), ResourceUtils.getColor(R.color.white), SizeUtils.dp2px(0.5f), ResourceUtils.getColor(R.color.colorAccent)));
    mTvSplashAgree = findViewById(R.id.tv_splash_agree);
    mTvSplashAgree.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(4), ResourceUtils.getColor(R.color.colorAccent)));
    mRlSplashAd = findViewById(R.id.rl_splash_ad);
    mIvSplashAd = findViewById(R.id.iv_splash_ad);
    mTvSplashSkipAd = findViewById(R.id.tv_splash_skip_ad);
    mTvSplashSkipAd.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(16), ResourceUtils.getColor(R.color.black60)));
    // All four views send their clicks to onClick, which tells them apart by identity.
    setOnClickListener(mTvSplashNoAgree, mTvSplashAgree, mTvSplashSkipAd, mIvSplashAd);
  }

  @Override
  protected void initData() {
    super.initData();
    Utils.initUserBean();
    // The 2-second countdown runs while the ad and IM config requests are in flight. Only ad data
    // that has arrived by the time showSplashAd runs is used.
    splashCountDown();
    getAnnounceList();
    getIMConfig();
  }

  private void getPageManageTree() {
    // Asks for the visible pages under "otherPages".
    Map<String, Object> paramMap = new HashMap<>();
    paramMap.put("pageCode", "otherPages");
    paramMap.put("isShow", "1");
    EasyHttp.post(this)
      .api("ylkj-portal/api/v1/page-manage/tree")
      .json(paramMap)
      .request(new HttpCallback<HttpData<List<PageManageBean>>>(null) {
        @Override
        public void onSucceed(HttpData<List<PageManageBean>> result) {
          // Each page is stored under its own pageCode. Entries with no attributes are skipped,
          // and a later save under the same code replaces the earlier one.
          for (PageManageBean pageManageBean : result.getData()) {
            PageBean pageBean = pageManageBean.getAttributes();
            if (pageBean != null) {
              DBHelper.savePage(pageBean.getPageCode(), pageBean);
            }
          }
        }

      });
  }

  private void getCodeMap() {
    List<String> picList = new ArrayList<>();
    picList.add("ENTERPRISE_PROPERTY");
    picList.add("ENTERPRISE_SCALE");
    picList.add("ENTERPRISE_INDUSTRY");
    picList.add("REGION_NUMBER");
    picList.add("CLAPPING_TYPE");
    picList.add("ANNOUNCE_TYPE_LIST");
    //Android 审核状态
    picList.add("ANDROID_AUDIT_STATUS");
    // Utils.getPicList turns the seven code names into a path segment, so the server returns all
    // the maps in one response.
    String api = "ylkj-system/api/v1/system/code/codeMaps/" + Utils.getPicList(picList);
    EasyHttp.get(this)
      .api(api)
      .request(new HttpCallback<String>(null) {
        @Override
        public void onSucceed(String result) {
          try {
            // The response is parsed by hand as a raw string. Only its "data" object is converted,
            // and any parse error is printed and ignored, leaving earlier stored maps in place.
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
              List<CodeMapBean> codeMapList = Utils.getCodeMaps(dataObject.toString());
              for (CodeMapBean codeMapBean : codeMapList) {
                if (codeMapBean != null) {
                  DBHelper.saveCodeMap(codeMapBean.getKey(), codeMapBean);
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

      });
  }

  /**
   * Waits 2 seconds, with ticks unused, then either shows the ad or the agreement panel, depending
   * on stored consent. It is kept in timer, so that leaving the splash cancels it.
   */
  private void splashCountDown() {
    timer = new CountDownTimer(2000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {

      }

      @Override
      public void onFinish() {
        // Consent defaults to false, so on first launch the agreement panel replaces the
        // background and the ad.
        boolean isAgreePrivacy = SPUtils.getInstance().getBoolean("is_agree_privacy", false);
        if (isAgreePrivacy) {
          showSplashAd();
        } else {
          Utils.setVisibility(mIvSplashBg, View.GONE);
          Utils.setVisibility(mLlSplashAgreement, View.VISIBLE);
          Utils.setVisibility(mRlSplashAd, View.GONE);
        }
      }
    }.start();
  }

  @SingleClick
  @Override
  public void onClick(View view) {
    if (view == mTvSplashAgree) {
      // Saving consent first means later launches skip the agreement panel. The permission dialog
      // then leads to showSplashAd whether permissions are granted or denied, or the dialog is
      // cancelled.
      SPUtils.getInstance().put("is_agree_privacy", true);
      Utils.setVisibility(mIvSplashBg, View.VISIBLE);
      Utils.setVisibility(mLlSplashAgreement, View.GONE);
      Utils.setVisibility(mRlSplashAd, View.GONE);
      showSplashPermissionDialog();
    } else if (view == mTvSplashNoAgree) {
      // Confirming the tip dialog closes the app's launch screen. Cancelling leaves the agreement
      // panel up for another choice.
      TipDialog.Builder builder = new TipDialog.Builder(this);
      builder.setOnConfirmCancelListener(new OnConfirmCancelListener() {
        @Override
        public void onConfirm() {
          SplashActivity.this.finish();
        }

        @Override public void onCancelListener() {

        }
      });
      builder.create().show();
    } else if (view == mTvSplashSkipAd) {
      // goMain finishes this activity, and onDestroy then cancels the running ad countdown.
      goMain();
    } else if (view == mIvSplashAd && jumpUrl != null) {
      // Web links open in-app with the ad attached as "AdInfo", and the splash closes without
      // opening MainActivity. An ad with no link, or another link, leaves the countdown running.
      if (jumpUrl.startsWith("http")) {
        cancelTimer();
        Bundle bundle = new Bundle();
        bundle.putParcelable("AdInfo", announceBean);
        Go2Util.goToWeb(this, jumpUrl, bundle);
        finish();
      } else if (jumpUrl.startsWith("weixin://")) {
        cancelTimer();
        // MainActivity is opened before the external app, so returning from that app lands on the
        // main screen.
        goMain();
        Utils.startThirdApp(this, jumpUrl);
      }
    }
  }

  //闪屏权限弹窗
  private void showSplashPermissionDialog() {
    // Asks for the phone and storage permission group.
    DialogUtil.showSplashPermissionDialog(this, SplashPermissionDialog.PERMISSION_PHONE_STORAGE, new OnPermissionCallback() {
      @Override
      public void onGranted(List<String> permissions, boolean all) {
        showSplashAd();
      }

      @Override
      public void onDenied(List<String> permissions, boolean never) {
        showSplashAd();
      }
    }, new OnConfirmCancelListener() {
      @Override
      public void onConfirm() {

      }

      @Override
      public void onCancelListener() {
        showSplashAd();
      }
    });

  }

  private void getAnnounceList() {
    EasyHttp.get(this)
      .api("ylkj-portal/api/v1/advertisement/query-details?advertisementStatus=2")
      .request(
        new HttpCallback<HttpData<List<AnnounceBean>>>(null) {
          @Override
          public void onSucceed(HttpData<List<AnnounceBean>> result) {
            List<AnnounceBean> announceList = result.getData();
            if (announceList != null && announceList.size() > 0) {

              int count = announceList.size();
              // Math.random() is in [0, 1), so the truncated product is always a valid index. For
              // example, with 3 ads, 0.7 gives 2.1, which becomes index 2.
              int index = (int) (Math.random() * count);
              announceBean = announceList.get(index);
              // Copies the chosen ad's display seconds and link into the fields that showSplashAd
              // and onClick read.
              adTimeCount = ConvertUtils.toInt(announceBean.getScreenOpeningCount());
              jumpUrl = announceBean.getJumpUrl();
              CoreImageLoaderUtil.loadingImg(getContext(), announceBean.getAdvertisementPic(), mIvSplashAd, 0);
              isPlayAd = true;
            }
          }

        });
  }

  private void getIMConfig() {
    EasyHttp.get(this)
      .api("ylkj-system/api/v1/system/code/codeMaps/IM_CONFIG")
      .request(new HttpCallback<HttpData<IMConfigBean>>(null) {
        @Override
        public void onSucceed(HttpData<IMConfigBean> result) {
          // Saves the IM config as a JSON string under "im_config" for later screens to read back.
          SPUtils.getInstance().put("im_config", JsonUtil.toStringFromEntity(result.getData()));
        }
      });
  }

  //校验闪屏广告
  private void showSplashAd() {
    // With no network, no loaded ad or a zero display time, the ad is skipped entirely.
    if (NetworkUtils.isConnected() && isPlayAd && adTimeCount != 0) {
      Utils.setVisibility(mIvSplashBg, View.GONE);
      Utils.setVisibility(mLlSplashAgreement, View.GONE);
      Utils.setVisibility(mRlSplashAd, View.VISIBLE);
      // One extra second is added so the countdown shows the full count. For example, adTimeCount
      // 5 gives a 6000 ms timer that ticks each second.
      timer = new CountDownTimer((adTimeCount + 1) * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          // Integer division floors the remaining time. For example, 5980 ms shows as 5, so the
          // label counts down toward 0 before onFinish opens MainActivity.
          mTvSplashSkipAd.setText(getString(R.string.splash_skip_down, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
          goMain();
        }
      }.start();
    } else {
      goMain();
    }
  }

  private void goMain() {
    // Finishing after starting MainActivity removes the splash from the back stack, so Back does
    // not return here.
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  @Override
  public boolean isSwipeEnable() {
    // Opts this screen out of swipe handling in the base activity.
    return false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancel the splash or ad countdown so onFinish does not start MainActivity after this activity is gone.
    cancelTimer();
  }

  private void cancelTimer() {
    // Nulling the field makes repeated calls do nothing, which matters because both ad links and
    // onDestroy call this.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }
}
