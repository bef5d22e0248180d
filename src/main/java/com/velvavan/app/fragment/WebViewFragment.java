/*
 * Shows a web page in a child web delegate and adds toolbar actions chosen by the arguments from
 * newInstance: type 2 gets an article collect toggle, type 3 loads question detail, and any type
 * can show a share menu. The share menu opens either a sharing dialog with a QR code for the
 * current page or a photo picker. A picked or taken photo is scaled, uploaded, and on success
 * becomes both the QR logo (picUrl) and the source of a new page address (confession_url), which
 * the web view then loads. confession_url, picUrl, tempFile and photoUtil are shared between these
 * flows, so the photo flow needs onBindView to have run first.
 */
package com.velvavan.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.file.FileUtil;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.MainApplication;
import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.ArticleContentBean;
import com.velvavan.app.model.BaseBean;
import com.velvavan.app.model.CouserCommentItem;
import com.velvavan.app.model.DataStringBean;
import com.velvavan.app.model.QuestionBean;
import com.velvavan.app.utils.BitmapUtils;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.DensityUtil;
import com.velvavan.app.utils.QRCodeUtils;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.utils.TakePhotoUtil;
import com.velvavan.app.web.WebDelegateImpl;
import com.velvavan.app.web.WebViewHandler;
import com.velvavan.app.wechat.RainbowWeChat;
import com.velvavan.app.widget.ModelDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class WebViewFragment extends RainBowDelagate {
    /**
     * confession_url starts as the argument URL and is replaced after each accepted upload; the
     * share actions and QR code always use its current value.
     */
    private String confession_url = "",id;
    private TakePhotoUtil photoUtil;
    private File tempFile;
    private ImageView img_collect;
    private List<CouserCommentItem> courseItemBeans = new ArrayList<>();
    private ImageView img_comment;
    /**
     * Collect state from the server, 1 meaning collected; the collect button reads it to decide
     * whether to cancel or collect.
     */
    private int isCollect;
    private int webViewType;
    private ImageView img_share;
    /**
     * Only read once, in onBindView, so setisHasShare must be called before the fragment binds its
     * view to take effect.
     */
    private boolean isShare = false;
    private WebDelegateImpl webDelegate;
    /**
     * Logo bitmap for the QR code; if loading from picUrl throws, it keeps its earlier value,
     * possibly null.
     */
    private Bitmap myBitmap = null;

    private String picUrl = "";
    /**
     * Last generated QR bitmap; while null, the save action downloads the default QR image
     * instead.
     */
    private Bitmap decodeBitmap = null;

    /**
     * Static, so every instance posts to the same handler, which is bound to the looper of the
     * thread that first loaded this class.
     */
    private static Handler handler = new Handler();

    /**
     * The four values are read back by key in onBindView, so the keys here and there must match.
     */
    public static WebViewFragment newInstance(String id,String webUrl,String title,int webViewType) {
        Bundle args = new Bundle();
        args.putString("webUrl", webUrl);
        args.putString("id", id);
        args.putString("title", title);
        args.putInt("webViewType",webViewType);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        confession_url = getArguments().getString("webUrl");
        id = getArguments().getString("id");
        String title = getArguments().getString("title");
        webViewType = getArguments().getInt("webViewType");
        // Steps run in order: read arguments, wire the type-specific buttons and requests, show or
        // hide share, then attach the web delegate and prepare the temp photo file that
        // showTakePhoto and onActivityResult need.
        setTopbar(rootView, title);
        img_share = rootView.findViewById(R.id.img_share);
        // img_collect and img_comment are looked up only for type 2, so the other paths must not
        // touch them.
        if (webViewType == 2){
            img_collect = rootView.findViewById(R.id.img_collect);
            img_comment = rootView.findViewById(R.id.img_comment);
            img_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isCollect == 1){
                        cancelCollectArticle(id);
                    }else{
                        collectArticle(id);
                    }
                }
            });
            img_comment.setVisibility(View.INVISIBLE);
            img_collect.setVisibility(View.VISIBLE);
            img_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // The detail response sets isCollect and the icon; until it arrives isCollect is 0, so
            // an early tap sends a collect request.
            getDetailInfo();
        }else if (webViewType == 3){
            getQuestionDetailInfo();
        }
        isHasShare(isShare);
        webDelegate = WebDelegateImpl.create(confession_url);
        loadRootFragment(R.id.flt_content, webDelegate);
        initTempFileData();
    }

    /**
     * Posts a collect request only when a stored token exists; otherwise it only shows a
     * not-logged-in toast. A 200 code switches the icon to collected and isCollect to 1; any other
     * parsed code forces the uncollected icon and shows the server message.
     */
    private void collectArticle(String articleId) {
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if (!TextUtils.isEmpty(token)){
            HttpRestClient.builder()
                    .setUrl("case/collect")
                    .setParams("token", token)
                    .setParams("id",articleId)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response,BaseBean.class);
                            if (baseBean != null && baseBean.code == 200) {
                                img_collect.setImageResource(R.drawable.icon_collected);
                                isCollect = 1;
                                ToastUtil.showShort(_mActivity,"收藏成功");
                            }else{
                                img_collect.setImageResource(R.drawable.icon_collect);
                                if (baseBean != null) {
                                    ToastUtil.showShort(_mActivity,baseBean.message);
                                }
                            }
                        }
                    })
                    .build()
                    .post();
        }else {
            ToastUtil.showShort(_mActivity,"未登录");
        }
    }

    /**
     * When enabled, the share icon opens the popup menu; when disabled the icon is GONE, so it
     * also takes no layout space.
     */
    private void isHasShare(boolean isHasShare){
        if (isHasShare){
            img_share.setVisibility(View.VISIBLE);
            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupMenu(view);
                }
            });
        }else{
            img_share.setVisibility(View.GONE);
        }
    }

    public void setisHasShare(boolean isShare) {
        this.isShare = isShare;
    }

    /**
     * Mirror of collectArticle: a 200 code sets isCollect to 0 with the uncollected icon, any
     * other parsed code restores the collected icon.
     */
    private void cancelCollectArticle(String articleId) {
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if (!TextUtils.isEmpty(token)){
            HttpRestClient.builder()
                    .setUrl("case/collect/cancel")
                    .setParams("token", token)
                    .setParams("id",articleId)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response,BaseBean.class);
                            if (baseBean != null && baseBean.code == 200) {
                                isCollect = 0;
                                img_collect.setImageResource(R.drawable.icon_collect);
                                ToastUtil.showShort(_mActivity,baseBean.message);
                            } else{
                                img_collect.setImageResource(R.drawable.icon_collected);
                                if (baseBean != null) {
                                    ToastUtil.showShort(_mActivity,baseBean.message);
                                }
                            }
                        }
                    })
                    .build()
                    .post();
        }else {
            ToastUtil.showShort(_mActivity,"未登录");
        }
    }

    /**
     * The token is sent only when one is stored, so a logged-out user can still load the article;
     * only a 200 response updates isCollect, the icon, and the comment list.
     */
    private void getDetailInfo() {
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        if (!TextUtils.isEmpty(token)){
            params.put("token",token);
        }
        params.put("id",id);
        HttpRestClient.builder()
                .setUrl("case/detail")
                .setParams(params)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        ArticleContentBean articleContentBean = new GSONUtil<ArticleContentBean>().JsonStrToObject(response,ArticleContentBean.class);
                        if (articleContentBean != null && articleContentBean.code == 200){
                            isCollect = articleContentBean.collect;
                            if (isCollect == 1){
                                img_collect.setImageResource(R.drawable.icon_collected);
                            }else{
                                img_collect.setImageResource(R.drawable.icon_collect);
                            }
                            List<CouserCommentItem> courseBeans = articleContentBean.comments;
                            if (courseBeans != null && courseBeans.size() > 0){
                                // Comments are appended, not replaced, so a second call would add
                                // the same items again.
                                courseItemBeans.addAll(courseBeans);
                            }
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * The response is only checked for errors: a non-200 code shows the server message and a 200
     * response changes nothing on screen.
     */
    private void getQuestionDetailInfo() {
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        if (!TextUtils.isEmpty(token)){
            params.put("token",token);
        }
        params.put("id",id);
        HttpRestClient.builder()
                .setUrl("youaskianswer/detail")
                .setParams(params)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        QuestionBean questionBean = new GSONUtil<QuestionBean>().JsonStrToObject(response,QuestionBean.class);
                        if (questionBean != null && questionBean.code != 200){
                            ToastUtil.showShort(_mActivity,questionBean.message);
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * Builds a bottom dialog as wide as the screen. With no uploaded picture the QR view shows the
     * default QR image; otherwise a QR code for confession_url is generated with the uploaded
     * picture as its logo.
     */
    private void setWechatShareDialog() {
        final ModelDialog modelDialog = new ModelDialog(
                _mActivity,
                R.layout.layout_share,
                R.style.normal_theme_dialog_bottom,
                DensityUtil.getScreenWidth(_mActivity),
                0,
                0,
                Gravity.BOTTOM);
        LinearLayout wechatShareLayout = modelDialog.findViewById(R.id.lt_wechat_share);
        LinearLayout wechatFriendsLayout = modelDialog.findViewById(R.id.lt_wechat_friends);
        LinearLayout qrCodeSaveLayout = modelDialog.findViewById(R.id.lt_qr_code_save);
        final ImageView img_qr_code = modelDialog.findViewById(R.id.img_qr_code);
        if (TextUtils.isEmpty(picUrl)){
            Glide.with(_mActivity).load(CST_APPINFO.QRCODE_URL).into(img_qr_code);
        }else{
            try {
                // picUrl holds the local path of the last uploaded file, set only in the upload
                // success callback.
                myBitmap = BitmapUtils.loadBitmap(picUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 以上传的头像作为二维码中间的 logo
            handler.post(new Runnable() {
                @Override
                public void run() {
                    decodeBitmap = QRCodeUtils.createQRCodeBitmap(confession_url, 250, 250,"utf-8","M", "3",
                            Color.BLACK, Color.WHITE, myBitmap, 30F);
                    img_qr_code.setImageBitmap(decodeBitmap);
                }
            });
        }

        wechatShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument selects the share target; this button passes 0 and the
                // friends button below passes 1.
                RainbowWeChat.getInstance().ShareStringWx(confession_url, 0);
                modelDialog.dismiss();
            }
        });
        wechatFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RainbowWeChat.getInstance().ShareStringWx(confession_url, 1);
                modelDialog.dismiss();
            }
        });
        qrCodeSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored membership level defaults to -1, so only a stored value of 1 allows
                // saving.
                int membershipLevel = (int) SharePreferenceUtils.get(_mActivity, CST_APPINFO.ISVIP, -1);
                if (membershipLevel == 1){
                    if (decodeBitmap == null){
                        CommonUtils.downLoadImg(_mActivity,CST_APPINFO.QRCODE_URL);
                    }else{
                        // Each save writes a new file named by the current time in milliseconds
                        // under the external storage folder, so earlier saves are never
                        // overwritten.
                        BitmapUtils.saveBitmap(Environment.getExternalStorageDirectory()+"/LoveHelpImage/"+System.currentTimeMillis()+".jpg",decodeBitmap);
                    }
                    // The success toast is shown right after either save call returns, without
                    // checking its result.
                    ToastUtil.showShort(_mActivity,"保存成功");
                }else{
                    ToastUtil.showShort(_mActivity,"仅VIP可保存");
                }
            }
        });
        modelDialog.show();
    }

    /**
     * Menu items are matched by id: share opens the WeChat dialog, change_jpg opens the photo
     * picker, and others do nothing.
     */
    private void popupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        final MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.love_tool_more, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        setWechatShareDialog();
                        break;
                    case R.id.change_jpg:
                        showTakePhoto();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * photoUtil is created once and given tempFile only then, so tempFile must already be set by
     * onBindView before the first call.
     */
    private void showTakePhoto(){
        if (photoUtil == null) {
            photoUtil = new TakePhotoUtil(getActivity(), R.style.normal_theme_dialog, this);
            photoUtil.setTempFile(tempFile);
        }
        photoUtil.showPop(img_share);
    }


    /**
     * Handles the permission requests for taking and choosing a photo; both branches call
     * photoUtil, which exists only after showTakePhoto has run. The first grant result decides,
     * and an empty result array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (requestCode == TakePhotoUtil.REQUEST_TAKE_PHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.takePhoto();
            } else {
                ToastUtil.showShort(getActivity(), "Permission Denied");
            }
        }
        if (requestCode == TakePhotoUtil.REQUEST_CHOOSE_PHOTO){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.choosePhoto();
            } else {
                ToastUtil.showShort(getActivity(), "Permission Denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        Log.e("onFragmentResult", "onFragmentResult");
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Turns a camera or gallery result into a file path, then scales and uploads it. A camera
     * result uses tempFile; a gallery result resolves content URIs to a real path and other URIs
     * to their path. A cancelled camera result leaves path null, so nothing is uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String path = null;
        if(requestCode==TakePhotoUtil.REQUEST_TAKE_PHOTO&&resultCode==Activity.RESULT_OK){
            // Only for the single device name compared here, the camera result is read from the
            // intent's data extra and written into tempFile before the path is taken.
            if("zte".equals(MainApplication.mobileName)){
                Bundle bundle = intent.getExtras();
                Bitmap bitmap = (Bitmap) bundle.get("data");
                BitmapUtils.saveBitmap(tempFile.getAbsolutePath(), bitmap);
            }
            path = tempFile.getPath();
        } else if (requestCode == TakePhotoUtil.REQUEST_CHOOSE_PHOTO){
            if (intent != null && !"".equals(intent)) {
                Uri uri = intent.getData();
                if (uri.toString().contains("content://")){
                    path = BitmapUtils.getRealPathFromURI(uri,getActivity());
                }else{
                    path = uri.getPath();
                }
            } else {
                // Returns before super.onActivityResult, so a gallery result with no intent is not
                // passed on.
                return;
            }
        }
        if (!TextUtils.isEmpty(path)){
            // The upload sends this scaled copy rather than the original file.
            String decodedPath = BitmapUtils.decodePath(path,1000,1000,100);
            Log.e("path = ",decodedPath);
            String token = (String) SharePreferenceUtils.get(getActivity(), CST_APPINFO.TOKEN, "");
            HttpRestClient.builder()
                    .setUrl("confession/upload")
                    .setParams("headSculpture", "lovehead.jpg")
                    .setParams("token", token)
                    .file(decodedPath)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response,DataStringBean.class);
                            if (dataStringBean == null || dataStringBean.code != 200) {
                                if (dataStringBean != null) {
                                    ToastUtil.showShort(getActivity(), dataStringBean.message);
                                }
                                return;
                            }

                            ToastUtil.showShort(getActivity(),"上传成功");
                            // Only an accepted upload changes the QR logo, together with the page
                            // it points at.
                            picUrl = decodedPath;
                            // The server's returned value becomes the headSculpture query
                            // parameter of the new page address, so later shares and QR codes
                            // point at this page.
                            confession_url = CST_APPINFO.BASE_URL + "api/confession/detailPage?headSculpture=" + dataStringBean.data;
                            WebViewHandler.getInstance().loadPage(webDelegate, confession_url);
                            // History is cleared 2000 ms later, after the new page load has
                            // started, so going back does not return to the pages shown before the
                            // upload.
                            webDelegate.getWebView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webDelegate.getWebView().clearHistory();
                                }
                            },2000);
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            ToastUtil.showShort(getActivity(),"上传失败");
                        }
                    })
                    .build()
                    .uploadAndParams();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Resolves take.jpg under the app cache image folder; the camera writes here and the upload
     * reads from here.
     */
    private void initTempFileData(){
        tempFile = FileUtil.getExpectFile("take.jpg", MainApplication.CACHE_PATH + "/image/");
    }

}
