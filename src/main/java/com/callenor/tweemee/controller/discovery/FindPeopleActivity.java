/*
 * A people search screen with three areas: a grid of hot-search users, a stored search history
 * list, and a paged result list with pull-up loading. A search starts from the keyboard's search
 * action, the search button or a history tap. Each resets pageIndex to 1, keeps the term in
 * nickName and calls doTask("getResultSearch"). Replies arrive in refreshData, which switches on
 * token.method and reads the lists the view model filled. The first page replaces results and
 * switches between result, empty and history views; later pages append, and a page shorter than 20
 * entries ends paging.
 */
package com.callenor.tweemee.controller.discovery;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.CommonUtil;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.DiscoveryGridViewAdapter;
import com.callenor.tweemee.controller.viewmodel.FindPeoPleViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.ClearEditText;
import com.callenor.tweemee.widget.NoScrollGridView;
import com.callenor.tweemee.widget.avatar.TMHeaderView;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class FindPeopleActivity extends TMTurnaroundBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /** 搜索框 */
    private ClearEditText cet_main_discovery_search;

    /** 取消 */
    private TextView tv_main_discovery_search;

    private NoScrollGridView gridview_find_people;

    private ListView lv_find_people;

    private ListView mListView;

    /**
     * Backs the hot-search grid; refreshData refills this same instance so gridAdapter keeps
     * seeing it.
     */
    private ArrayList<UserInfo> lists = new ArrayList<UserInfo>();

    /**
     * Shared with resultAdapter; page 1 replaces its contents and later pages append to it.
     */
    private ArrayList<UserInfo> resultLists = new ArrayList<UserInfo>();

    private DiscoveryGridViewAdapter gridAdapter;

    HistoryAdapter historyAdapter;

    private LinearLayout ll_find_people;

    private ResultAdapter resultAdapter;

    /**
     * Newest term first; shared with historyAdapter and saved through TMUserCenter whenever it
     * changes.
     */
    private ArrayList<String> historyLists = new ArrayList<String>();

    private FindPeoPleViewModel findPeoPleViewModel;

    /** 清空历史记录 */
    private ImageView iv_clear_history;

    /**
     * True while the search box holds non-blank text; decides whether the action button searches
     * or closes the screen.
     */
    private boolean isSearch = false;

    private LinearLayout ll_to_show_history;

    /**
     * The last term added to history; a search is recorded only when its term differs from this
     * one, so running the same search twice in a row adds a single entry.
     */
    private String changedString = "";

    private CenterCustomDialog dialog;

    /**
     * Term of the current search, reused by pull-up loading so later pages ask for the same name.
     */
    private String nickName;

    /**
     * Page being requested; every new search starts again at 1.
     */
    private int pageIndex = 1;

    /**
     * Set from the size of the last page received; a full page of 20 means another page may exist.
     */
    private boolean hasMoreData = false;

    private PullToRefreshListView lv_find_people_result;

    private LinearLayout show_no_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_people);
        initView();
    }

    /**
     * findPeoPleViewModel must be set here before refreshData runs, because that method reads its
     * lists.
     */
    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        findPeoPleViewModel = ((FindPeoPleViewModel) baseViewModel);
    }

    @Override
    public void refreshData(TaskToken token) {
        super.refreshData(token);
        // Hot-search results are copied into lists rather than replacing it, because gridAdapter
        // holds that list instance.
        if (token.method.equals("getHotSearch")) {
            lists.clear();
            lists.addAll(findPeoPleViewModel.lists);
            gridAdapter.notifyDataSetChanged();
        } else if (token.method.equals("getResultSearch")) {
            if (pageIndex == 1) {
                resultLists.clear();
                // Fewer than 20 results marks the last page. Example: 20 results set hasMoreData
                // true, so a pull-up asks for page 2; 7 results set it false.
                if (findPeoPleViewModel.resultLists.size() < 20) {
                    hasMoreData = false;
                } else {
                    hasMoreData = true;
                }
                resultLists.addAll(findPeoPleViewModel.resultLists);
                // With no results the empty notice and ll_find_people show while the result list
                // and history are hidden; otherwise the result list shows and ll_find_people is
                // hidden.
                if (resultLists.size() < 1) {
                    show_no_result.setVisibility(View.VISIBLE);
                    ll_find_people.setVisibility(View.VISIBLE);
                    lv_find_people_result.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    ll_to_show_history.setVisibility(View.GONE);
                } else {
                    lv_find_people_result.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    ll_find_people.setVisibility(View.GONE);
                    show_no_result.setVisibility(View.GONE);
                }
                resultAdapter.notifyDataSetChanged();
            } else {
                // Later pages append to the existing results, and the pull indicator is closed
                // once the data is in.
                if (findPeoPleViewModel.resultLists.size() < 20) {
                    hasMoreData = false;
                } else {
                    hasMoreData = true;
                }
                resultLists.addAll(findPeoPleViewModel.resultLists);
                resultAdapter.notifyDataSetChanged();
                if (lv_find_people_result.isRefreshing()) {
                    lv_find_people_result.onRefreshComplete();
                }
            }
        }
    }

    private void initView() {
        cet_main_discovery_search = (ClearEditText) findViewById(R.id.cet_main_discovery_search);
        cet_main_discovery_search.addTextChangedListener(watcher);
        cet_main_discovery_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the keyboard's search action is handled; returning true consumes
                        // it, while any other action returns false and keeps its default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            InputMethodManager imm = (InputMethodManager) v
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(
                                        v.getApplicationWindowToken(), 0);
                            }
                            // The trimmed term goes to the front of history and is saved, unless
                            // it matches the last recorded term.
                            if (!changedString
                                    .equals(cet_main_discovery_search.getText()
                                            .toString().trim())) {
                                historyLists.add(0, cet_main_discovery_search
                                        .getText().toString().trim());
                                changedString = cet_main_discovery_search
                                        .getText().toString().trim();
                                TMUserCenter.getInstance().setUserHistoryLists(
                                        historyLists);
                            }
                            View viewDecor = getWindow().peekDecorView();
                            if (viewDecor != null) {
                                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                inputmanger.hideSoftInputFromWindow(
                                        viewDecor.getWindowToken(), 0);
                            }
                            // A new search always starts at page 1 with the current trimmed text.
                            pageIndex = 1;
                            nickName = cet_main_discovery_search.getText()
                                    .toString().trim();
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("nickName", nickName);
                            params.put("pageIndex", pageIndex + "");
                            doTask("getResultSearch", params);
                            return true;
                        }
                        return false;
                    }
                });

        // One view serves as both cancel and search; the text watcher sets its label and isSearch.
        tv_main_discovery_search = (TextView) findViewById(R.id.tv_main_discovery_search);
        tv_main_discovery_search.setOnClickListener(this);

        gridview_find_people = (NoScrollGridView) findViewById(R.id.gridview_find_people);
        gridAdapter = new DiscoveryGridViewAdapter(this, lists);
        gridview_find_people.setAdapter(gridAdapter);
        gridview_find_people.setOnItemClickListener(this);
        lv_find_people = (ListView) findViewById(R.id.lv_find_people);
        // Stored history is copied into historyLists, so later adds and clears work on this
        // activity's own list and are saved back explicitly.
        if (TMUserCenter.getInstance().getUserHistoryLists() != null) {
            historyLists.clear();
            historyLists.addAll(TMUserCenter.getInstance().getUserHistoryLists());
        }
        lv_find_people.setDivider(null);
        iv_clear_history = (ImageView) findViewById(R.id.iv_clear_history);
        iv_clear_history.setOnClickListener(this);
        historyAdapter = new HistoryAdapter(historyLists);
        lv_find_people.setAdapter(historyAdapter);
        lv_find_people.setOnItemClickListener(this);

        ll_find_people = (LinearLayout) findViewById(R.id.ll_find_people);
        lv_find_people_result = (PullToRefreshListView) findViewById(R.id.lv_find_people_result);
        lv_find_people_result.setOnRefreshListener(mOnrefreshListener);
        // Results appear in the list inside the pull-to-refresh view; that inner list gets the
        // adapter and the click listener.
        mListView = lv_find_people_result.getRefreshableView();
        resultAdapter = new ResultAdapter(resultLists);
        mListView.setDivider(null);
        mListView.setAdapter(resultAdapter);
        mListView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The click position counts the header views the pull-to-refresh list
                        // adds, so they are subtracted before indexing results. Example: with one
                        // header, position 3 opens resultLists.get(2).
                        UserInfo m = resultAdapter.getItem(position - mListView.getHeaderViewsCount());
                        ActivityUtils.nextToHomePageActivity(FindPeopleActivity.this,
                                m.role, m.sid);
                    }
                });
        // The empty notice starts hidden and the history area starts shown.
        show_no_result = (LinearLayout) findViewById(R.id.show_no_result);
        show_no_result.setVisibility(View.GONE);
        ll_to_show_history = (LinearLayout) findViewById(R.id.ll_to_show_history);
        ll_to_show_history.setVisibility(View.VISIBLE);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The text is trimmed, so a box holding only spaces counts as empty: the button reads
            // 取消 and closes the screen; otherwise it reads 搜索 and runs a search.
            String text = cet_main_discovery_search.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                tv_main_discovery_search.setText("取消");
                isSearch = false;
            } else {
                tv_main_discovery_search.setText("搜索");
                isSearch = true;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /** 下拉刷新和上拉加载监听 */
    PullToRefreshBase.OnRefreshListener2<ListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Pull-down does nothing; only pull-up loads more.
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            // When more pages may exist the next page of the same term is requested and
            // refreshData later closes the indicator; otherwise a notice is shown after 200 ms and
            // the indicator is closed here, so it does not stay open.
            if (hasMoreData) {
                pageIndex++;
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("nickName", nickName);
                params.put("pageIndex", pageIndex + "");
                doTask("getResultSearch", params);
            } else {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLittleRed("没有更多数据了");
                        if (lv_find_people_result.isRefreshing()) {
                            lv_find_people_result.onRefreshComplete();
                        }
                    }
                }, 200);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The search/cancel button and the clear-history icon share this handler.
        switch (v.getId()) {
            case R.id.tv_main_discovery_search:
                // Same steps as the keyboard search action: record the term if it changed, hide
                // the keyboard, and request page 1.
                if (isSearch) {
                    if (!changedString.equals(cet_main_discovery_search
                            .getText().toString().trim())) {
                        historyLists.add(0, cet_main_discovery_search.getText()
                                .toString().trim());
                        changedString = cet_main_discovery_search.getText()
                                .toString().trim();
                        TMUserCenter.getInstance().setUserHistoryLists(
                                historyLists);
                    }
                    View viewDecor = getWindow().peekDecorView();
                    if (viewDecor != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(
                                viewDecor.getWindowToken(), 0);
                    }
                    pageIndex = 1;
                    nickName = cet_main_discovery_search.getText().toString()
                            .trim();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("nickName", nickName);
                    params.put("pageIndex", pageIndex + "");
                    doTask("getResultSearch", params);
                } else {
                    // Cancel hides the keyboard, then leaves the screen.
                    CommonUtil.KeyBoardCancel(FindPeopleActivity.this);
                    onBackPressed();
                }
                break;
            case R.id.iv_clear_history:
                // Clearing asks for confirmation first; the dialog is kept in a field so its
                // callbacks can dismiss it.
                dialog = new CenterCustomDialog(FindPeopleActivity.this,
                        new CenterCustomDialog.CenterCustomDialogListener() {

                            @Override
                            public void onNeutralClick(int func) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onInitDown(int func) {

                            }

                            @Override
                            public void onCancelClick(int func) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick(int func) {
                                // Only the positive choice empties history, saves the empty list
                                // and redraws the history list; every other choice just dismisses.
                                dialog.dismiss();
                                historyLists.clear();
                                TMUserCenter.getInstance().setUserHistoryLists(
                                        historyLists);
                                historyAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onNegativeClick(int func) {
                                dialog.dismiss();
                            }
                        }, CenterCustomDialog.FUNC_DIALOG_CLEAR_HISTORY);
                dialog.showDialog(0, 0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Shared by the hot-search grid and the history list, told apart by the parent's id.
        switch (parent.getId()) {
            case R.id.gridview_find_people:
                UserInfo m = gridAdapter.getItem(position);
                // Opens the tapped user's home page by role and sid.
                ActivityUtils.nextToHomePageActivity(FindPeopleActivity.this,
                        m.role, m.sid);
                break;
            case R.id.lv_find_people:
                View viewDecor = getWindow().peekDecorView();
                if (viewDecor != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(viewDecor.getWindowToken(), 0);
                }
                // A history tap reruns that term from page 1 without changing history order or
                // changedString.
                pageIndex = 1;
                nickName = historyLists.get(position);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("nickName", nickName);
                params.put("pageIndex", pageIndex + "");
                doTask("getResultSearch", params);
                break;
        }
    }

    /**
     * Shows history terms from the list it is given; it holds the activity's list instance, so
     * changes there appear after notifyDataSetChanged.
     */
    public class HistoryAdapter extends BaseAdapter {
        ArrayList<String> historyLists;

        public HistoryAdapter(ArrayList<String> historyLists) {
            this.historyLists = historyLists;
        }

        @Override
        public int getCount() {
            return historyLists.size();
        }

        @Override
        public Object getItem(int position) {
            return historyLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call; convertView is not reused.
            View view = LayoutInflater.from(FindPeopleActivity.this).inflate(
                    R.layout.item_find_people, null);
            TextView tv_find_people_history = (TextView) view.findViewById(R.id.tv_find_people_history);
            tv_find_people_history.setText(historyLists.get(position));
            return view;
        }
    }

    /**
     * Shows search results; it shares resultLists with the activity, which fills it in
     * refreshData.
     */
    public class ResultAdapter extends BaseAdapter {
        ArrayList<UserInfo> resultLists;

        public ResultAdapter(ArrayList<UserInfo> resultLists) {
            this.resultLists = resultLists;
        }

        @Override
        public int getCount() {
            return resultLists.size();
        }

        @Override
        public UserInfo getItem(int position) {
            return resultLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(FindPeopleActivity.this).inflate(
                    R.layout.item_find_people_result, null);
            TMHeaderView hiv_result_search = (TMHeaderView) view.findViewById(R.id.hiv_result_search);
            TextView tv_result_search_name = (TextView) view.findViewById(R.id.tv_result_search_name);
            TextView tv_result_search_signature = (TextView) view.findViewById(R.id.tv_result_search_signature);
            TextView tv_result_shili = (TextView) view.findViewById(R.id.tv_result_shili);
            ImageDisplayHelper helper = new ImageDisplayHelper();
            helper.showAvator(hiv_result_search,
                    resultLists.get(position).icon,
                    resultLists.get(position).role, FindPeopleActivity.this);
            tv_result_search_name.setText(resultLists.get(position).nickName);
            // An empty signature hides its line rather than leaving a blank one.
            if (TextUtils.isEmpty(resultLists.get(position).signature)) {
                tv_result_search_signature.setVisibility(View.GONE);
            } else {
                tv_result_search_signature.setVisibility(View.VISIBLE);
                tv_result_search_signature
                        .setText(resultLists.get(position).signature);
            }
            // strengthValue is shown exactly as received.
            tv_result_shili.setText(resultLists.get(position).strengthValue);
            return view;
        }
    }
}
