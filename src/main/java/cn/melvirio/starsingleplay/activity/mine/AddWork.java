/*
 * Screen for filling in and submitting a service qualification application. The services on offer
 * arrive as a JSON list in the launching Intent; the user builds rows of qualifications, each with
 * a photo and optional categories, and a display picture, a remark of up to 100 characters and an
 * optional hold-to-record voice clip. On submit, the rows are turned into two JSON strings and
 * posted with the other fields to NetConstant.AddQApply. The row list zizhiBeans is shared with
 * ZizhiAdapter. The recorder in util is non-null only while a clip is being recorded or has been
 * kept. Picture choices return through onActivityResult, where the field postion decides whether
 * the image goes to a row or to the display picture.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.ZizhiAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.FuwuName;
import cn.melvirio.starsingleplay.bean.SevceBean;
import cn.melvirio.starsingleplay.bean.Tijiao;
import cn.melvirio.starsingleplay.bean.Tijiaonext;
import cn.melvirio.starsingleplay.bean.ZizhiBean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AppUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.AudioRecorder2Mp3Util1;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.PopupWindowFactory;
import cn.melvirio.starsingleplay.utils.PotoCast;
import cn.melvirio.starsingleplay.utils.TimeUtils;
import cn.melvirio.starsingleplay.weight.MyButton;
import cn.melvirio.starsingleplay.weight.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the views registered in initViews. The record button instead
 * uses a touch listener, set up in initData1.
 */
@SuppressLint("ClickableViewAccessibility")
public class AddWork extends BaseActivity implements View.OnClickListener
{
    private EditText value;
    private MyButton btn_ok;
    private LinearLayout ll;
    /**
     * Duration returned by util.stopRecord when a press ends after waitTime; it is compared with
     * 3000 ms to decide whether the clip is kept. Being static, it holds the last value between
     * presses.
     */
    public static long voicetime;
    public NoScrollListView ll_list;
    private TextView tv_times, tv_login, tv_t_Tips, wb, tv_number;
    /**
     * Parsed from the "json" extra. Each entry gives one name in namelist, and its children decide
     * whether a row for it must have categories.
     */
    List<SevceBean> sevceBeans = new ArrayList<SevceBean>();
    private SevceBean sevceBean = new SevceBean();
    /**
     * Qualification rows, passed to the adapter in its constructor. The list starts with one empty
     * row, and onActivityResult writes a photo into the row at index postion.
     */
    List<ZizhiBean> zizhiBeans = new ArrayList<ZizhiBean>();
    /**
     * One entry per service, in the same order as sevceBeans. Its selekte flags are recomputed
     * each time a row is added.
     */
    public List<FuwuName> namelist = new ArrayList<FuwuName>();
    private FuwuName fuwuName = null;
    /**
     * Set to mActivity in initViews.
     */
    public static Context context;
    /**
     * Target view for the picture being chosen, set in show and passed on when the result arrives.
     */
    public static ImageView iv_picter;
    private ImageView iv_logo1;// 头像
    public ImageView bofang;
    ZizhiAdapter zizhiAdapter;

    public void onCreateThisActivity()
    {
        setContentView(R.layout.layout_addwork);
    }

    /**
     * StyleName must be present in the Intent, because endsWith is called on it directly. When it
     * ends with the given suffix, the title gets an extra word before the rest.
     */
    public void initViews()
    {
        t_StyleName = getIntent().getStringExtra("t_StyleName");
        StyleName = getIntent().getStringExtra("StyleName");
        // Mode 0 submits with method "add" and mode 1 with "modify"; any other value sends an
        // empty method.
        mode = getIntent().getIntExtra("mode", 0);
        if (StyleName.endsWith("大神代练"))
        {
            AtyUtils.initTitleBar(mActivity, true, t_StyleName + "代练资质申请",
                    "保存", false, null);
        } else
        {
            AtyUtils.initTitleBar(mActivity, true, t_StyleName + "资质申请",
                    "保存", false, null);
        }
        // One player for the whole screen. It is handed to util.okvoice for playback and released
        // in onDestroy.
        myPlayer = new MediaPlayer();
        ll_list = (NoScrollListView) findViewById(R.id.ll_list);
        tv_times = (TextView) findViewById(R.id.tv_times);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_t_Tips = (TextView) findViewById(R.id.tv_t_Tips);
        wb = (TextView) findViewById(R.id.wb);
        value = (EditText) findViewById(R.id.value);
        // Html.fromHtml turns each &apos; into an apostrophe, so the label reads as zero seconds
        // in the 0'' style. The same markup is reused wherever the timer is reset.
        tv_times.setText(Html.fromHtml("0&apos;&apos;"));
        ll = (LinearLayout) findViewById(R.id.ll);
        findViewById(R.id.tv_addzizhi).setOnClickListener(this);
        btn_ok = (MyButton) findViewById(R.id.btn_ok);
        btn_ok1 = (Button) findViewById(R.id.btn_ok1);
        btn_ok2 = (Button) findViewById(R.id.btn_ok2);
        iv_logo1 = (ImageView) findViewById(R.id.iv_logo1);
        btn_ok2.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        btn_ok1.setOnClickListener(this);
        iv_logo1.setOnClickListener(this);
        context = mActivity;
        json = getIntent().getStringExtra("json");
        styleId = getIntent().getStringExtra("styleId");
        t_Tips = getIntent().getStringExtra("t_Tips");
        t_Notice = getIntent().getStringExtra("t_Notice");
        wb.setText(t_Notice);
        tv_t_Tips.setText("提示：" + t_Tips);
        // Each service becomes an unselected FuwuName holding its Id and t_StyleName as id and
        // name.
        sevceBeans = JSON.parseArray(json, SevceBean.class);
        for (int i = 0; i < sevceBeans.size(); i++)
        {
            fuwuName = new FuwuName();
            fuwuName.id = sevceBeans.get(i).Id;
            fuwuName.name = sevceBeans.get(i).t_StyleName;
            fuwuName.selekte = false;
            namelist.add(fuwuName);
        }
        // The seed row has an empty title and empty lists, not nulls, so the title.equals and
        // pinlei.size checks in onClick and trunjson1 work before anything is chosen.
        ZizhiBean zizhiBean = new ZizhiBean();
        zizhiBean.title = "";
        zizhiBean.list = new ArrayList<>();
        zizhiBean.pinlei = new ArrayList<>();
        zizhiBeans.add(zizhiBean);
        // The adapter gets this activity along with the shared row, name and service lists.
        zizhiAdapter = new ZizhiAdapter(this, mActivity, zizhiBeans, namelist,
                sevceBeans);
        ll_list.setAdapter(zizhiAdapter);
        value.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {

            }

            private String ss;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Text over 100 characters is cut to its first 100. setText then runs this watcher
                // again, which takes the else branch and updates the counter. For example, 37
                // characters shows 63 remaining, and pasting 105 leaves 100 and shows 0.
                if (AtyUtils.getText(value).length() > 100)
                {
                    // 超过100字时截断
                    ss = AtyUtils.getText(value).substring(0, 100);
                    value.setText(ss);

                } else
                {
                    int length = (100 - AtyUtils.getText(value).length());
                    tv_number.setText("加油，还差" + length + "个字");
                }
            }
        });
        // Runs after the views above are bound, because the touch listener it installs uses
        // btn_ok, ll and tv_times.
        initData1();
    }

    String t_Notice;
    String t_StyleName;
    String t_Tips;

    /**
     * Asks for RECORD_AUDIO at runtime when it is not yet granted, using request code 123. Any
     * exception is only printed.
     */
    @SuppressLint("NewApi")
    public void initData()
    {
        try
        {
            int hasRecordAudioPermission = ContextCompat
                    .checkSelfPermission(mActivity,
                            Manifest.permission.RECORD_AUDIO);
            if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(
                        new String[] { Manifest.permission.RECORD_AUDIO },
                        REQUEST_CODE_ASK_PERMISSIONS);
                System.out.println("44444444444444444444");
            } else
            {
                System.out.println("11111111111111111");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Recorder for the current clip. A new one is made on each press of btn_ok and set to null
     * whenever a clip is discarded or the voice is deleted. comitifo reads its mp3Path.
     */
    AudioRecorder2Mp3Util1 util;
    private static final int SAMPLE_RATE = 8000;

    @Override
    public void onClick(View v)
    {
        // Dispatches on view id. Adding a row can return early with a message before the switch
        // reaches break.
        switch (v.getId())
        {
        case R.id.tv_login:
            comitifo();
            break;
        // Adding a row needs three checks to pass in order: every row has a photo; every row
        // titled after a service that has children has at least one category; and there are fewer
        // rows than services.
        case R.id.tv_addzizhi:
            for (int i = 0; i < zizhiBeans.size(); i++)
            {
                ZizhiBean zizhiBean = zizhiBeans.get(i);
                if (TextUtils.isEmpty(zizhiBean.imgbas64))
                {
                    MyUtils.showToast(mActivity, "您还没有上传资格照片");
                    return;
                }
            }
            for (int i = 0; i < zizhiBeans.size(); i++)
            {
                ZizhiBean zizhiBean = zizhiBeans.get(i);
                String title = zizhiBean.title;
                for (int j = 0; j < sevceBeans.size(); j++)
                {
                    // title is never null here, because every row is created with an empty title.
                    if (title.equals(sevceBeans.get(j).t_StyleName))
                    {
                        if (sevceBeans.get(j).children.size() > 0)
                        {
                            if (zizhiBean.pinlei.size() == 0)
                            {
                                MyUtils.showToast(mActivity, "该服务可选择品类");
                                return;
                            }
                        }
                    }
                }
            }
            // For example, with 3 services and 2 rows a third row is added; with 3 rows the "no
            // more services" message shows instead.
            if (zizhiBeans.size() < sevceBeans.size())
            {
                // Recomputes each name's selekte flag from rows with a non-empty title: true once
                // any row has that title. Rows without a title leave the flag as it was.
                for (int i = 0; i < namelist.size(); i++)
                {
                    for (int j = 0; j < zizhiBeans.size(); j++)
                    {
                        ZizhiBean zizhiBean = zizhiBeans.get(j);
                        if (!TextUtils.isEmpty(zizhiBean.title))
                        {
                            if (zizhiBean.title.equals(namelist.get(i).name))
                            {
                                namelist.get(i).selekte = true;
                                break;
                            } else
                            {
                                namelist.get(i).selekte = false;

                            }
                        }
                    }
                }
                // Built like the seed row in initViews. setDatas followed by notifyDataSetChanged
                // redraws the list with the new row.
                ZizhiBean zizhiBean = new ZizhiBean();
                zizhiBean.title = "";
                zizhiBean.list = new ArrayList<>();
                zizhiBean.pinlei = new ArrayList<>();
                zizhiBeans.add(zizhiBean);
                zizhiAdapter.setDatas(zizhiBeans);
                zizhiAdapter.notifyDataSetChanged();
                break;
            } else
            {
                MyUtils.showToast(mActivity, "暂无更多服务添加！");
                break;
            }
        // 111111 is at least 111, so the picture from this choice is stored as the display image
        // rather than in a row.
        case R.id.iv_logo1:
            show(iv_logo1, 111111);
            break;
        // Passes the button and the shared player to the recorder's okvoice to handle the kept
        // clip.
        case R.id.btn_ok1:
            util.okvoice(btn_ok1, myPlayer);
            break;
        // Sets bofang, calls okvoice, then deletevoice clears the recorder and puts the record
        // button back.
        case R.id.btn_ok2:
            util.bofang = true;
            util.okvoice(btn_ok1, myPlayer);
            deletevoice();
            break;
        default:
            break;
        }

    }

    private String json;
    /**
     * Base64 of the voice clip, rebuilt at each submit.
     */
    String yinpin = "";
    String StyleName;
    String guid = "";
    private String styleId;

    /**
     * Both JSON strings are built first. The checks then run in this order: categories, row
     * photos, network, remark, display picture. Only when all pass is the request sent.
     */
    private void comitifo()
    {
        String jsonstring = trunjson();
        trunjson1();
        // jsonstring1 is assigned only when every chosen category has both ids. When trunjson1
        // stops early, it stays null. With no categories chosen anywhere it becomes "[]", which is
        // not empty.
        if (!TextUtils.isEmpty(jsonstring1))
        {
            // trunjson returns null as soon as a row has no photo.
            if (TextUtils.isEmpty(jsonstring))
            {
                MyUtils.showToast(mActivity, "您的服务信息填写不完善！");
            } else
            {
                // Without a connection nothing is sent; control goes to HaveNet.setNetworkMethod.
                if (HaveNet.isConn(mActivity))
                {
                    if (TextUtils.isEmpty(AtyUtils.getText(value)))
                    {
                        MyUtils.showToast(mActivity, "请填写服务简介");
                    } else
                    {
                        // imageAvaSr is set only when a picture is chosen for the display image.
                        if (!TextUtils.isEmpty(imageAvaSr))
                        {
                            RequestParams requestParams = new RequestParams();
                            try
                            {
                                // The voice clip is optional. yinpin is emptied first, so a clip
                                // deleted since an earlier submit is not sent; a read failure is
                                // only logged and the submit goes ahead.
                                yinpin = "";
                                if (!TextUtils.isEmpty(util.mp3Path))
                                {
                                    File file = new File(util.mp3Path);
                                    if (file.exists())
                                    {
                                        yinpin = encodeBase64File(util.mp3Path);
                                    }
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            String add = "";
                            switch (mode)
                            {
                            case 0:
                                add = "add";
                                break;
                            case 1:
                                add = "modify";
                                break;
                            default:
                                break;
                            }
                            // Starts from the map NetConstant.getmap gives for "userGuid", cast to
                            // HashMap, then overwrites userGuid with MyApplication.mID.
                            HashMap<String, String> params = (HashMap<String, String>) NetConstant
                                    .getmap("userGuid");
                            params.put("userGuid", MyApplication.mID);
                            params.put("Remark", AtyUtils.getText(value));
                            params.put("Audio", yinpin);
                            params.put("base64Pic", imageAvaSr);
                            // 编辑自己的资格
                            params.put("QApplyItemJson", jsonstring);
                            params.put("QApplySonItemJson", jsonstring1);
                            params.put("method", add);
                            params.put("styleId", styleId);
                            // The progress dialog is shown before the request. Each callback below
                            // dismisses it.
                            ShowDialog("正在上传...");
                            NetUtils.request(NetConstant.AddQApply, params,
                                    Bean_Type.class, new ResultFilter()
                                    {
                                        @Override
                                        public String handle(String json)
                                        {
                                            dismissDialog();
                                            if ((json != null)
                                                    && !json.equals(""))
                                            {

                                                JSONObject object = JSON
                                                        .parseObject(json);
                                                if (object.getString("state")
                                                        .equals("true"))
                                                {
                                                    MyUtils.showToast(
                                                            mActivity, "上传成功");
                                                    finish();
                                                } else
                                                {
                                                    MyUtils.showToast(
                                                            mActivity, "提交申请失败");
                                                }
                                            } else
                                            {
                                                MyUtils.showToast(mActivity,
                                                        "网络可能有问题！");
                                            }
                                            return null;
                                        }
                                    },
                                            new ResultListener<Bean_Type>()
                                            {

                                                @Override
                                                public void onFilterError(
                                                        String result)
                                                {
                                                    dismissDialog();
                                                }

                                                @Override
                                                public void onSuccess(
                                                        List<Bean_Type> temp)
                                                {
                                                    dismissDialog();
                                                }

                                                @Override
                                                public void onError(
                                                        VolleyError error)
                                                {
                                                    dismissDialog();
                                                }
                                            });

                        } else
                        {
                            MyUtils.showToast(mActivity, "请选取展示图");
                        }
                    }

                } else
                {
                    HaveNet.setNetworkMethod(mActivity);
                }
            }
        }
    }

    /**
     * Reads the whole file into a buffer sized by its length and encodes it with Base64.DEFAULT,
     * which breaks the output into lines. For example, a 3000-byte clip becomes 4000 characters
     * plus line breaks.
     */
    public static String encodeBase64File(String path) throws Exception
    {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 重置录音界面. The recorder is dropped too, so a discarded clip is not submitted.
     */
    private void deletevoice()
    {
        util = null;
        tv_times.setText(Html.fromHtml("0&apos;&apos;"));
        down = false;
        // Shows the hold-to-record button again and hides the playback row ll, which a kept clip
        // had made visible.
        btn_ok.setVisibility(View.VISIBLE);
        ll.setVisibility(View.GONE);
    }

    /**
     * Does the reverse of encodeBase64File: it decodes the text and writes the bytes to savePath,
     * replacing any file already there.
     */
    public static void decoderBase64File(String base64Code, String savePath)
            throws Exception
    {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(savePath);
        out.write(buffer);
        out.close();
    }

    private List<Tijiao> tijiaos;
    private Tijiao tijiao = null;
    private Tijiaonext tijiaonext = null;
    private List<Tijiaonext> tijiaonexts;
    private String jsonstring1;

    /**
     * Gives the adapter the list and redraws it. setchange1 only redraws.
     */
    public void setchange(List<ZizhiBean> zizhiBeans)
    {
        zizhiAdapter.setDatas(zizhiBeans);
        zizhiAdapter.notifyDataSetChanged();
    }

    public void setchange1()
    {
        zizhiAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one Tijiao per row with the row Id and its photo, and an empty service name. For
     * example, rows with photos [yes, no] return null, so comitifo reports incomplete service
     * information.
     */
    private String trunjson()
    {
        tijiaos = new ArrayList<Tijiao>();
        for (int i = 0; i < zizhiBeans.size(); i++)
        {
            tijiao = new Tijiao();
            tijiao.t_SonServiceStyleId = zizhiBeans.get(i).Id;
            tijiao.t_ServiceName = "";
            if (TextUtils.isEmpty(zizhiBeans.get(i).imgbas64))
            {
                tijiao.t_Pic = "";
                return null;
            } else
            {
                tijiao.t_Pic = zizhiBeans.get(i).imgbas64;
            }
            tijiaos.add(tijiao);
        }
        String jsonstring = JSON.toJSONString(tijiaos);
        return jsonstring;
    }

    /**
     * Emits one entry per chosen category, carrying its row's Id. Both t_sItemId and t_eItemId are
     * required. The first missing id shows a message and returns, leaving jsonstring1 null.
     */
    private void trunjson1()
    {
        // Reset on every call, so a result from an earlier submit cannot pass the check after a
        // later failure.
        jsonstring1 = null;
        tijiaonexts = new ArrayList<Tijiaonext>();
        for (int i = 0; i < zizhiBeans.size(); i++)
        {
            if (zizhiBeans.get(i).pinlei.size() > 0)
            {
                // For example, a first row with two complete categories and a second row with none
                // give two entries, both carrying the first row's Id.
                for (int j = 0; j < zizhiBeans.get(i).pinlei.size(); j++)
                {
                    tijiaonext = new Tijiaonext();
                    tijiaonext.t_SonServiceStyleId = zizhiBeans.get(i).Id;
                    if (TextUtils.isEmpty(zizhiBeans.get(i).pinlei.get(j).t_sItemId))
                    {
                        MyUtils.showToast(mActivity, "请完善对应子品类");
                        return;
                    } else
                    {
                        tijiaonext.t_sItemId = zizhiBeans.get(i).pinlei.get(j).t_sItemId;
                    }
                    if (TextUtils.isEmpty(zizhiBeans.get(i).pinlei.get(j).t_eItemId))
                    {
                        MyUtils.showToast(mActivity, "请完善对应子品类");
                        return;
                    } else
                    {

                        tijiaonext.t_eItemId = zizhiBeans.get(i).pinlei.get(j).t_eItemId;
                    }
                    tijiaonexts.add(tijiaonext);
                }
            }
        }
        jsonstring1 = JSON.toJSONString(tijiaonexts);
    }

    private Button btn_ok1;
    private Button btn_ok2;
    private TextView mTextView;
    public ImageView mImageView;// 录音按钮图片
    // 控制弹出的popwindow工具类
    private PopupWindowFactory mPop;
    private float downX;// 按下时的x坐标
    private float downY;
    private float moveX;// 移动时的x坐标
    private float moveY;
    /**
     * Time at the press; ACTION_UP compares touchTime minus this with waitTime.
     */
    private long currentTime;// 记录手指按下是的时间
    /**
     * Base64 display picture from onActivityResult. Submitting needs it to be non-empty.
     */
    public String imageAvaSr;// 用户头像
    long touchTime;
    private MediaPlayer myPlayer;// 播放音频
    boolean down;
    private boolean canClean = false; // 手指是否按在图标上

    /**
     * The microphone view is inflated once and reused by every popup. The listener below runs the
     * press-to-record cycle.
     */
    @SuppressLint("ClickableViewAccessibility")
    void initData1()
    {
        // Anchor the popup is centred on.
        final LinearLayout rl = (LinearLayout) findViewById(R.id.rl);
        // 录音中提示用的布局
        final View view = View
                .inflate(this, R.layout.layout_microphone, null);
        // 录音按钮图片
        mImageView = (ImageView) view.findViewById(R.id.iv_recording_icon);
        // 录音时间
        mTextView = (TextView) view.findViewById(R.id.tv_recording_time);
        // 调用该工具类，录音，录音在/sdcard/record/
        btn_ok.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("SdCardPath")
            @Override
            public boolean onTouch(View v, MotionEvent event)

            {
                switch (event.getAction())
                {
                // Each press creates a new recorder writing an .mp3 under the external storage
                // "record" folder, named by TimeUtils.getCurrentTime. If startRecording throws
                // IOException, it is only printed and the setup continues.
                case MotionEvent.ACTION_DOWN:
                    System.out.println("点击");
                    mPop = new PopupWindowFactory(mActivity, view);
                    downX = event.getX();
                    downY = event.getY();
                    currentTime = System.currentTimeMillis();
                    util = new AudioRecorder2Mp3Util1(
                            AddWork.this, null, Environment
                                    .getExternalStorageDirectory()
                                    + "/record/" + TimeUtils.getCurrentTime()
                                    + ".mp3", mImageView);
                    // 弹出popupwindow
                    mPop.showAtLocation(rl, Gravity.CENTER, 0, 0);
                    btn_ok.setText("松开保存");
                    try
                    {
                        util.startRecording();
                    } catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                    // 录音彩条更新
                    util.setOnAudioStatusUpdateListener(new AudioRecorder2Mp3Util1.OnAudioStatusUpdateListener()
                    {

                        // Shows the running time in the popup and whole seconds on the screen. For
                        // example, 4500 ms divides to 4, giving 4''.
                        @Override
                        public void onUpdate(double db, long time)
                        {
                            mTextView.setText(TimeUtils.long2String(time));
                            tv_times.setText(Html.fromHtml(time / 1000
                                    + "&apos;&apos;"));
                        }

                        @Override
                        public void onStop(String filePath)
                        {
                            System.out.println("录音保存在：" + filePath);
                            mTextView.setText(TimeUtils.long2String(0));

                        }
                    });
                    mPop.setOnPopdismisListener(new PopupWindowFactory.OnPopdismisListener()
                    {

                        // When called with ishow true and a recorder present, runs the same
                        // discard steps as a slide or a short press.
                        @Override
                        public void ondismis(boolean ishow)
                        {
                            if (ishow)
                            {
                                if (util != null)
                                {
                                    try
                                    {
                                        util.stopRecordingAndConvertFile();
                                    } catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    util.bofang = true;
                                    util.okvoice(btn_ok1, myPlayer);

                                    util = null;
                                    tv_times.setText(Html
                                            .fromHtml("0&apos;&apos;"));
                                    ll.setVisibility(View.GONE);
                                    btn_ok.setVisibility(View.VISIBLE);
                                    btn_ok.setText("按住说话");
                                    deletevoice();
                                    mPop.dismiss();
                                }
                            }

                        }
                    });
                    // 代表手指还按在图标上
                    canClean = true;
                    break;
                // Offsets are measured from the press point. For example, a press at (100,100)
                // moved to (100,125) gives moveY 25, over 20, so the clip is converted, played
                // through okvoice and discarded.
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX() - downX;
                    moveY = event.getY() - downY;
                    if (Math.abs(moveX) > 20 || Math.abs(moveY) > 20)
                    {
                        if (util != null)
                        {
                            try
                            {
                                util.stopRecordingAndConvertFile();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            util.bofang = true;
                            util.okvoice(btn_ok1, myPlayer);
                            util = null;
                            tv_times.setText(Html.fromHtml("0&apos;&apos;"));
                            ll.setVisibility(View.GONE);
                            btn_ok.setVisibility(View.VISIBLE);
                            btn_ok.setText("按住说话");
                            deletevoice();
                            mPop.dismiss();
                        }
                    }
                    break;
                // A press of at most waitTime is discarded; for example, 1500 ms against 2000. A
                // longer press is ended with stopRecord, and its returned duration decides the
                // rest.
                case MotionEvent.ACTION_UP:
                    System.out.println("抬起");
                    touchTime = System.currentTimeMillis();
                    if (touchTime - currentTime <= waitTime)
                    {
                        if (util != null)
                        {
                            try
                            {
                                util.stopRecordingAndConvertFile();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            util.bofang = true;
                            util.okvoice(btn_ok1, myPlayer);
                            util = null;
                            tv_times.setText(Html.fromHtml("0&apos;&apos;"));
                            ll.setVisibility(View.GONE);
                            btn_ok.setVisibility(View.VISIBLE);
                            btn_ok.setText("按住说话");
                            deletevoice();
                            mPop.dismiss();
                        }
                    } else
                    {
                        if (util != null)
                        {
                            try
                            {
                                voicetime = util.stopRecord();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            // A press of 2500 ms passes waitTime, but a duration under 3000 ms is
                            // still rejected as too short.
                            if (voicetime < 3000)
                            {

                                tv_times.setText(Html.fromHtml("0&apos;&apos;"));
                                ll.setVisibility(View.GONE);
                                btn_ok.setVisibility(View.VISIBLE);
                                MyUtils.showToast(mActivity, "录音时间太短，无法保存！");
                                deletevoice();
                                mPop.dismiss();
                            } else
                            {
                                // The recorder is kept, so its mp3Path can be played and
                                // submitted. The record button is hidden until deletevoice shows
                                // it again.
                                ll.setVisibility(View.VISIBLE);
                                btn_ok.setVisibility(View.GONE);
                                mPop.dismiss();
                                btn_ok.setText("按住说话");
                            }

                        }
                    }
                    break;
                }
                // Returning true consumes every event, so the button keeps receiving MOVE and UP
                // after DOWN.
                return true;
            }
        });
    }

    /**
     * Presses of up to this many milliseconds count as taps and are not kept.
     */
    private long waitTime = 2000;

    /**
     * Records for one second, blocking the calling thread during the sleep, then stops with
     * stopRecordingAndConvertFile1 and clears util.
     */
    private void huququnxian() throws IOException, InterruptedException
    {
        if (util == null)
        {
            util = new AudioRecorder2Mp3Util1(this, null,
                    Environment.getExternalStorageDirectory() + "/record/"
                            + TimeUtils.getCurrentTime() + ".mp3", mImageView);
        }
        util.startRecording();
        Thread.sleep(1000);
        util.stopRecordingAndConvertFile1();
        util = null;
    }

    /**
     * Stops playback first if it is running, then releases the player before the base class is
     * destroyed.
     */
    protected void onDestroy()
    {
        if (myPlayer.isPlaying())
        {
            myPlayer.stop();
            myPlayer.release();
        }
        myPlayer.release();
        super.onDestroy();
    }

    int mode;

    // //////添加头像///////
    private final int IMAGE_REQUEST_CODE1 = 0x10;
    /**
     * The gallery and camera codes start a pick, and the crop is passed into PotoCast; a result
     * with code 9989 carries the image that gets stored.
     */
    private final int CAPTURE_REQUEST_CODE1 = 0x20;
    /**
     * Row index for the next picture when below 111; 111111 marks the display picture.
     */
    int postion;
    private final int CAPTURE_REQUEST_CODE2 = 9989;

    /**
     * Saves the target view and position in fields before opening the bottom dialog, because the
     * result comes back later in onActivityResult. Each choice dismisses the dialog.
     */
    public void show(ImageView iv_picter, int postion)
    {
        this.postion = postion;
        AddWork.iv_picter = iv_picter;
        View view = View.inflate(mActivity, R.layout.dialog_select_picture,
                null);
        final Dialog dilaog = AppUtils.showDilaog(mActivity, view,
                R.style.simpledialog, Gravity.BOTTOM);
        TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
        TextView tv_carame = (TextView) view.findViewById(R.id.tv_camare);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_picture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PotoCast.getNativeImage(mActivity, IMAGE_REQUEST_CODE1);
                dilaog.dismiss();
            }
        });
        tv_carame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PotoCast.getCaptrueImage(mActivity, CAPTURE_REQUEST_CODE1);
                dilaog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dilaog.dismiss();
            }
        });
        dilaog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result with data sends its Uri to startPhotoZoom1 with 1, 1, 600, 600.
        if (requestCode == IMAGE_REQUEST_CODE1)
        {
            // 读取相册缩放图片
            if (data != null)
            {
                if (data == null)
                    return;
                Uri uri = data.getData();
                PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 600, 600);
            }
        } else if (requestCode == CAPTURE_REQUEST_CODE1)
        {
            // A camera result uses PotoCast.tempFile, and only when that file exists.
            if (PotoCast.tempFile.exists())
            {
                Uri uri = Uri.fromFile(PotoCast.tempFile);
                PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 600, 600);
            }
        } else if (requestCode == CAPTURE_REQUEST_CODE2)
        {
            // For example, postion 2 stores the encoded picture in the third row's imgbas64, and
            // postion 111111 stores it in imageAvaSr, passing iv_logo1 as the view.
            if (data != null)
            {
                if (postion < 111)
                {
                    zizhiBeans.get(postion).imgbas64 = PotoCast
                            .sentPicToNext(mActivity, iv_picter, data);
                } else
                {
                    imageAvaSr = PotoCast.sentPicToNext(mActivity, iv_logo1,
                            data);
                }
            }
        }
    }
}
