/*
 * Shows a searchable list of cities fetched from a web service and returns the chosen city's Id
 * and name to the calling screen. initData requests the list, and its ResultFilter parses the JSON
 * body. storeUser then appends each city to datasAll and hands that list to the adapter. Each edit
 * of the search box runs filterData, which swaps in a list of matching cities. datasShown and the
 * adapter's list are always reassigned together, because an item click looks up the city in
 * datasShown by the clicked position.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.Cityadpter;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.LocationCity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.weight.side.CharacterParser;
import cn.melvirio.starsingleplay.weight.side.SideBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 类说明 :选择城市*/
public class LocationCityActivity1 extends BaseActivity {

    /*自定义搜索框*/
    //软键盘管理类
    protected InputMethodManager zmInputMethodManager;
    private EditText et_location_city;
    private TextView tv_location_cancel;
    private TextView tv_location_city;

    //右侧导航栏
    private SideBar sidebar_citys;
    private TextView mTextDialog;
    //ListView
    private ListView lv_citys;
    private Cityadpter adapter;
    //数据源
    private List<LocationCity.DataBean> datasAll = new ArrayList<LocationCity.DataBean>();
    private List<LocationCity.DataBean> datasHot = new ArrayList<LocationCity.DataBean>();
    //当前列表显示的数据
    private List<LocationCity.DataBean> datasShown = datasAll;

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so with no focused view there is nothing
        // to hide. HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
        if (zmInputMethodManager != null && getCurrentFocus() != null) {
            zmInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Stores the input method service for hideSoftKeyboard, which does nothing while this field is
     * still null.
     */
    @Override
    public void onCreateThisActivity() {
        //获取软键盘类
        zmInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //获取布局
        setContentView(R.layout.activity_location_city);
    }

    /**
     * Must run after onCreateThisActivity has set the layout, because every findViewById here
     * reads from it. Listeners are attached last, once all the views exist.
     */
    @Override
    public void initViews() {
        //标题栏
        AtyUtils.initTitleBar(mActivity, true, "选择城市", "", false, null);
        /*自定义搜索框*/
        et_location_city = (EditText) findViewById(R.id.et_location_city);
        tv_location_cancel = (TextView) findViewById(R.id.tv_location_cancel);

        tv_location_city = (TextView) findViewById(R.id.tv_location_city);
        // The current city comes from the launching Intent's "city" extra. If that extra is
        // absent, string concatenation shows the word null after the label.
        tv_location_city.setText("当前城市："+getIntent().getStringExtra("city"));

        //中间提示textview
        mTextDialog = (TextView) findViewById(R.id.tv_dialog);
        //右侧导航栏
        sidebar_citys = (SideBar) findViewById(R.id.sidebar_citys);
        sidebar_citys.setTextView(mTextDialog);
        //listview
        lv_citys = (ListView) findViewById(R.id.lv_citys);
        //适配器
        adapter = new Cityadpter(mActivity,datasAll);
        // The adapter starts with the same datasAll object that storeUser later appends to.
        lv_citys.setAdapter(adapter);
        initListener();
    }


    private void initListener() {
        tv_location_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives the caller RESULT_CANCELED and no extras.
                finish();
            }
        });
        /*自定义搜索框*/
        et_location_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs after every edit, so clearing the box passes an empty string and brings back
            // the full list.
            @Override
            public void afterTextChanged(Editable editable) {
                //根据输入框输入值的改变来过滤搜索
                filterData(editable.toString());
            }
        });

        //触摸列表时关闭软键盘
        lv_citys.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls and still
                // gets item clicks.
                return false;
            }
        });

        //listView的item点击
        lv_citys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes datasShown, which matches what the adapter shows. With a filter
                // active, position 0 is the first match, not the first city in datasAll.
                setResult(RESULT_OK, new Intent().putExtra("Id",datasShown.get(position).Id).putExtra("city", datasShown.get(position).t_CityName));
                finish();
            }
        });
    }

    @Override
    public void initData() {
        HashMap<String, String> params = (HashMap) NetConstant.getmap("Token");
        // Every path closes this dialog: the filter dismisses it before parsing, and each of the
        // three listener callbacks dismisses it too.
        ShowDialog("正在加载，请稍后...");
        NetUtils.request(NetConstant.City_WebService, params, Bean_Type.class, new ResultFilter(){
            @Override
            public String handle(String result) {
                dismissDialog();
                System.out.println(result);
                // A null or empty body shows a network warning and adds nothing to the list.
                if(result!=null&&!result.equals("")){
                    JSONObject obj = JSON.parseObject(result);
                    // Success needs the "state" field to read the text "true". Otherwise the
                    // "result" field is shown as the toast message.
                    if(obj.getString("state").equals("true")){
                        JSONArray jsonArray = obj.getJSONArray("result");
                        storeUser(mActivity, jsonArray);
                    }else{
                        MyUtils.showToast(mActivity, obj.getString("result"));
                    }
                }else{
                    MyUtils.showToast(mActivity, "网络可能有问题！");
                }
                return null;
            }
        }, new ResultListener<Bean_Type>(){

            @Override
            public void onFilterError(String error) {
                dismissDialog();
            }

            @Override
            public void onSuccess(List<Bean_Type> t) {
                dismissDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissDialog();
            }
        });
    }
    /**
     * Cities are appended, never replaced, so each call adds to whatever datasAll already holds.
     * Each array element must be a JSON object; its "Id" and "t_CityName" are copied.
     */
    public void storeUser(Context cxt,JSONArray array){
        for(int i=0;i<array.size();i++){
            JSONObject obj= (JSONObject) array.get(i);
            LocationCity.DataBean dataHot = new  LocationCity.DataBean();
            dataHot.Id=obj.getString("Id");
            dataHot.t_CityName=obj.getString("t_CityName");
            datasAll.add(dataHot);
        }
        // The shown list goes back to all cities, even if the search box already holds text.
        datasShown = datasAll;
        adapter.updateListView(datasAll);
    }
    private boolean isWord(String str) {
        // True only for one or more ASCII letters; null and the empty string give false.
        return str != null ? str.matches("[a-zA-Z]+"): false;
    }

    /*自定义搜索框的方法*/
    private void filterData(String filterStr) {
        List<LocationCity.DataBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // No copy is made here, so datasShown then refers to datasAll itself.
            filterDateList = datasAll;
        } else {
            filterDateList.clear();
            for (LocationCity.DataBean sortModel : datasAll) {
                String name = sortModel.t_CityName;
                // A city matches if its name contains the text anywhere, or if the spelling that
                // CharacterParser.getSelling returns for it starts with the text. Both checks are
                // case-sensitive. For example, typing 京 keeps 北京 through the contains check.
                if (name.indexOf(filterStr.toString()) != -1 || CharacterParser.getInstance().getSelling(name).startsWith(filterStr.toString()))
                {
                    filterDateList.add(sortModel);
                }
            }
        }
        datasShown = filterDateList;
        // The shown list and the adapter get the new list together, so click positions stay in
        // step.
        adapter.updateListView(filterDateList);
    }


}
