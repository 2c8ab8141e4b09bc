/*
 * Tracks which page is current and reports sessions of visited pages. startPage stamps a start
 * time and returns the gap since the last stopPage. It then either makes the page the new current
 * page, pushing the previous one into a bounded history, or hangs a routerless page under the
 * current page as a child. stopPage returns the dwell time and moves lastTimestamp forward.
 * reportSession drains the session set and posts a task that turns each page into FPS and page
 * models on the analytics worker.
 */
package com.valsaro.minebex.analyse;

import android.text.TextUtils;

import app.analyse.AnalyseWorker;
import app.analyse.Analytics;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

//用于在index中记录目前所有记录的page值
public class PageInfoRecordCenter {
    /**
     * 首次启动没有上一个页面，间隔直接记为-1
     */
    public static final int FIRST_PAGE_START = -1;

    /**
     * 用于控制页面记录的上限
     */
    public static final int PAGE_RECORD_LIMIT = 10;

    /**
     * 页面fps进行上报比率
     */
    public static final double PAGE_FRAME_REPORT_PERCENT = 0.01;

    /**
     * 最近打开的页面，最多保留PAGE_RECORD_LIMIT个
     */
    public LinkedList<PageInfo> mPagesRecord;

    /**
     * 用于记录session，上报时清空
     */
    public Set<PageInfo> mSession;

    /**
     * 正在记录的页面，stopPage时移除
     */
    public WeakHashMap<PageInfo, PageInfoRecord> mPageInfoRecordsMap;

    /**
     * 上一个页面结束的时间，用于计算本次操作到上一个页面的间隔
     */
    public long lastTimestamp;

    /**
     * Returns the single instance created when the class is initialized.
     */
    public static synchronized PageInfoRecordCenter getInstance() {
        return instance;
    }

    /*当前新建的页面*/
    public PageInfo mCurrentPage;


    public boolean mNeedRecord = false;
    public boolean mIsTargetRecord = false;

    public boolean isNeedRecord() {
        return mNeedRecord;
    }

    public void resetLastTimeStamp() {
        lastTimestamp = FIRST_PAGE_START;
    }

    public void resetTargetRecord() {
        mIsTargetRecord = false;
    }

    public void setTargetMatched() {
        mIsTargetRecord = true;
    }

    public void reportSession() {
        // Reports only in sampled processes or after setTargetMatched; otherwise the session is
        // left untouched.
        if (!mNeedRecord && !mIsTargetRecord) return;

        // Clears the target flag so one setTargetMatched allows a single report.
        this.resetTargetRecord();

        //清空Session信息，准备上传
        final List<PageInfo> pageInfos = this.clearSession();

        Runnable task = new Runnable() {

            public List<PageInfo> pages = pageInfos;

            @Override
            public void run() {
                if (pages != null && pages.size() > 0) {
                    //自行处理指定格式

                    List<PageInfo.PageModel> requstSession = new ArrayList<>();
                    List<PageInfo.FpsModel> fpsSession = new ArrayList<>();

                    // Building the models reads and clears children and counters that the pages'
                    // thread writes and searches under the same lock (startPage, getSourcePage,
                    // MineBexAnalyzer).
                    synchronized (PageInfoRecordCenter.this) {
                        for (PageInfo pageInfo : pages) {

                            // Built before getPageModel because the page model zeroes the counters
                            // this one reads.
                            PageInfo.FpsModel fps = pageInfo.getFpsModel();
                            if (fps != null) {
                                fpsSession.add(fps);
                            }

                            // Also walks and empties the child tree, so child pages are reported
                            // inside their top-level page's model rather than from the session.
                            PageInfo.PageModel pageModel = pageInfo.getPageModel();
                            if (pageModel != null) {
                                requstSession.add(pageModel);
                            }

                        }
                    }

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("sesssion", requstSession);

                    map.put("maxmem", Runtime.getRuntime().maxMemory());
                    Analytics.instance.dispatchEvent("session", map, "big_data_2"); //Key 自定义上报任务名称

                    XLogReporter.instance.report("FpsInfo", new Gson().toJson(fpsSession));
                }
            }

        };
        AnalyseWorker.instance.post(task);
    }

    /**
     * Created during class initialization, so the sampling draw in the constructor happens once
     * per process.
     */
    public static PageInfoRecordCenter instance = new PageInfoRecordCenter();

    public PageInfoRecordCenter() {
        mPagesRecord = new LinkedList<>();
        mSession = new HashSet<PageInfo>();
        mPageInfoRecordsMap = new WeakHashMap<PageInfo, PageInfoRecord>();
        lastTimestamp = -1L;

        mCurrentPage = null;

        //随机数设置
        double random = Math.random();
        // Math.random returns a value in [0,1), so about one process in a hundred gets mNeedRecord
        // set.
        if (random <= PAGE_FRAME_REPORT_PERCENT) {
            mNeedRecord = true;
        }
    }

    /**
     * Copies and then empties the set, so pages started after this call go to the next session;
     * the returned order follows the HashSet and is unspecified.
     */
    public List<PageInfo> clearSession() {
        ArrayList<PageInfo> copySession = new ArrayList<>();
        for (PageInfo info : mSession) {
            copySession.add(info);
        }

        mSession.clear();

        return copySession;
    }

    public PageInfo getCurrentPageInfo() {
        return mCurrentPage;
    }

    /**
     * 获取最近记录的source页面
     */
    public PageInfo getSourcePage() {
        // The last history entry is the page that was current before the present one, because
        // pushPage stores the outgoing current page.
        return mPagesRecord.size() > 0 ? mPagesRecord.get(mPagesRecord.size() - 1) : null;
    }

    /**
     * 获取self页面对应的source页面
     *
     * @param self 只有参数为现有pageInfo才有效
     */
    public synchronized PageInfo getSourcePage(PageInfo self) {
        /*校验代码*/
        if (mCurrentPage != null && mPagesRecord.size() > 0 && findPage(mCurrentPage, self) != null) {
            // Returned only if self is the current page or somewhere in its child tree.
            return mPagesRecord.get(mPagesRecord.size() - 1);
        }

        return null;
    }

    private void pushPage(PageInfo prop, PageInfo source) {
        if (prop != null) {
            mPagesRecord.addLast(prop);
            // Keeps at most PAGE_RECORD_LIMIT entries: the eleventh push drops the oldest.
            if (mPagesRecord.size() > PAGE_RECORD_LIMIT) {
                mPagesRecord.removeFirst();
            }
        }
        if (source != null) {
            mCurrentPage = source;
        }
    }

    /*查找当前页面中是否存在对应的PageInfo页面*/
    private PageInfo findPage(PageInfo sourcePage, PageInfo pageInfo) {
        // Depth-first search by reference; recursion depth follows the depth of the tree.
        if (sourcePage == pageInfo) {
            return sourcePage;
        } else {
            PageInfo result = null;
            for (PageInfo child : sourcePage.children) {
                result = findPage(child, pageInfo);
                if (result != null) {
                    return result;
                }
            }
            //兜底
            return null;
        }
    }

    // 页面记录
    private static class PageInfoRecord {

        public PageInfo mPageInfo;

        public long startTime;
        public long stopTime;

        public PageInfoRecord(PageInfo info) {
            this.mPageInfo = info;
        }

        public String getPageInfoName() {
            return mPageInfo.name;
        }

        public boolean isAlive() {
            // stopTime starts at 0, so a record counts as alive from startPage until stopPage
            // stamps a later time.
            return startTime > stopTime;
        }

        /**
         * The name comparison needs this record's page name to be non-null.
         */
        public boolean withSameParent(PageInfo _recordPage) {
            //重要！规则上的兼容：相同名字的页面不算；
            return mPageInfo.parent == _recordPage.parent && !mPageInfo.name.equals(_recordPage.name);
        }
    }

    /**
     * 开启一个PageInfo的记录
     *
     * @param info 开启的页面
     * @return 与上一个页面结束的间隔，首次为-1
     */
    public synchronized long startPage(PageInfo info) {
        PageInfoRecord _infoRecord = new PageInfoRecord(info);
        _infoRecord.startTime = System.currentTimeMillis();

        // For example, lastTimestamp 1000 and a start at 1500 give 500; while lastTimestamp is
        // still FIRST_PAGE_START the gap is reported as -1.
        long duration = _infoRecord.startTime - lastTimestamp;
        if (lastTimestamp == FIRST_PAGE_START) {
            duration = FIRST_PAGE_START;
        }

        // A page becomes the new current page when there is none yet, when it has a router, or
        // when it is already current; in that last case it is also pushed into the history as its
        // own source.
        if (!(mCurrentPage != null && TextUtils.isEmpty(info.router) && info != mCurrentPage)) {
            mSession.add(info);
            pushPage(mCurrentPage, info);

        } else { //没有router的页面作为当前页面的子页面

            // Routerless pages become children of the current page and are not added to the
            // session; they reach the report through the parent's PageModel.
            mCurrentPage.children.add(info);
            info.parent = mCurrentPage;
        }
        // Replaces any earlier record for the same page, so the start time is that of the latest
        // startPage.
        mPageInfoRecordsMap.put(info, _infoRecord);

        return duration;
    }

    /**
     * 结束一个PageInfo的记录
     *
     * @param info 结束的页面
     * @return 页面停留时长，没有对应记录时为-1
     */
    public long stopPage(PageInfo info) {
        // Removing the record means a second stopPage for the same page returns -1.
        PageInfoRecord infoRecord = mPageInfoRecordsMap.remove(info);
        if (infoRecord == null) {
            return -1L;
        }

        infoRecord.stopTime = System.currentTimeMillis();
        // The next startPage measures its gap from this stop time.
        lastTimestamp = infoRecord.stopTime;
        return infoRecord.stopTime - infoRecord.startTime;
    }

}
