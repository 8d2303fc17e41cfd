/*
 * Shows a non-cancelable consent dialog for the user experience plan and records the answer. show
 * first asks shouldShow, which checks the per-user values in AccountExperiencePlanSettings unless
 * the call is forced. The dialog is then built once, with agreement text whose clickable part
 * opens ExperiencePlanActivity. Accepting either calls the server through updateExperiencePlan,
 * which stores the per-user flag on error_code 0, or, when forced, sets only the device-wide
 * ExperiencePlanSettings flag. Rejecting may record a reject count and time that suppress later
 * prompts.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.renvozo.uue.R;
import com.renvozo.uue.app.settings.experienceplan.activity.ExperiencePlanActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户体验计划弹窗
 */
public class ExperiencePlanDialog {

    /**
     * Built once when the class loads, from the API host configured at that moment.
     */
    private static final String experiencePlanUrl = AppConfig2.getApiHost() + "/v1/account/update_experience_plan.json";

    private Context context;
    /**
     * Created on the first show call that passes shouldShow and never reset, so later show calls
     * on the same instance display nothing.
     */
    private AgreementDialog dialog;

    public ExperiencePlanDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns null without a context. Both spans cover characters 10 to 13 of the string, so the
     * string must hold at least 14 characters or setSpan throws.
     */
    private SpannableString buildAgreementText() {
        if (context == null) {
            return null;
        }
        // 协议文本
        String agreementText = context.getResources().getString(R.string.experience_plan_dialog_content_part2);
        SpannableString spannableString = new SpannableString(agreementText);
        // 改变可点击文字的颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 10,
                14, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置可点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, ExperiencePlanActivity.class);
                context.startActivity(intent);
            }
        }, 10, 14, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * forceShow skips every stored-state check and also changes what accepting does: forced
     * acceptance stays local, while unforced acceptance goes to the server.
     */
    public void show(final boolean forceShow) {
        if (context == null) {
            return;
        }

        if (!shouldShow(forceShow)) {
            return;
        }

        if (dialog == null) {
            dialog = new AgreementDialog(context, R.style.common_dialog);
            // 设置协议
            dialog.setContent(buildAgreementText());
            // 拒绝
            dialog.setRejectListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭弹窗
                    DialogHelper.dismissSafely(dialog);
                    // 点击拒绝，记录次数，记录时间
                    if (!TextUtils.isEmpty(UserManager.getInstance().getArUrl())) {
                        AccountExperiencePlanSettings.setRejectCount(10);
                        AccountExperiencePlanSettings.setRejectTime(System.currentTimeMillis());
                    }
                }
            });
            // 同意
            dialog.setAcceptListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExperiencePlanTracker.reportAccept();
                    DialogHelper.dismissSafely(dialog);
                    if (!forceShow) {
                        // 服务器记录用户参与人体验计划
                        acceptExperiencePlan();
                    } else {
                        ExperiencePlanSettings.setAcceptedExperiencePlan(true);
                    }
                }
            });
            // Touching outside and the back key are both disabled, so the dialog closes only
            // through one of its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // 展示
            dialog.show();
        }
    }

    /**
     * The checks run in order: accepted wins, then a count of 10 or more, then a rejection earlier
     * today. For example, a stored count of 3 with a reject time from yesterday still shows the
     * dialog.
     */
    private boolean shouldShow(boolean forceShow) {
        boolean shouldShow;
        if (forceShow) {
            shouldShow = true;
            FileLogger.debug("FaceDataReportFlow", "未完成注册流程，强制显示弹窗");
        } else {
            boolean isAccepted = AccountExperiencePlanSettings.isExperiencePlanAccepted();
            int rejectCount = AccountExperiencePlanSettings.getRejectCount();
            boolean isToday = DateCheckUtils.isToday(AccountExperiencePlanSettings.getRejectTime());

            if (isAccepted) {
                FileLogger.debug("FaceDataReportFlow", "用户参与了用户体验计划，不弹窗");
                shouldShow = false;
            } else if (rejectCount >= 10) {
                FileLogger.debug("FaceDataReportFlow", "用户已经拒绝参加计划超过10次，不弹窗");
                shouldShow = false;
            } else if (isToday) {
                FileLogger.debug("FaceDataReportFlow", "用户当天已经拒绝参与用户体验计划，不弹窗");
                shouldShow = false;
            } else {
                shouldShow = true;
            }
        }

        return shouldShow;
    }

    /**
     * Without a network the user only sees a toast and nothing is stored, although the dialog has
     * already been dismissed.
     */
    private void acceptExperiencePlan() {
        if (context == null) {
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showText(context, R.string.common_network_disable);
            return;
        }

        updateExperiencePlan(UserManager.getInstance().getAccessToken(), true, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        AccountExperiencePlanSettings.setExperiencePlanAccepted(true);
                    }
                });
            }

            @Override
            public void onError(final String text) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Empty text, which includes the null sent on parse or transport failures,
                        // falls back to the generic failure string.
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.showText(context, R.string.common_request_failed);
                        } else {
                            ToastUtils.showToast(context, text);
                        }
                    }
                });
            }

        });
    }

    /**
     * Posts experience_plan as "1" or "0", with the token in an Access-Token header. Only
     * error_code 0 counts as success: it stores accept as the per-user flag and then calls
     * onSuccess. Other codes pass the msg field, or an empty string when it is absent, to onError.
     * A body that is not JSON or lacks error_code, and any transport error, call onError(null).
     * callback may be null.
     */
    public static void updateExperiencePlan(String accessToken, final boolean accept,
                                            final ResultCallback<Object> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);

        Map<String, String> params = new HashMap<>();
        params.put("experience_plan", accept ? "1" : "0");

        ApiClient.getInstance().post(experiencePlanUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.getInt("error_code");
                    if (errorCode == 0) {
                        if (accept) {
                            AccountExperiencePlanSettings.setExperiencePlanAccepted(true);
                        } else {
                            AccountExperiencePlanSettings.setExperiencePlanAccepted(false);
                        }
                        if (callback != null) {
                            callback.onSuccess(new Object());
                        }
                    } else if (callback != null) {
                        callback.onError(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(null);
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(null);
                }
            }
        });
    }

}
