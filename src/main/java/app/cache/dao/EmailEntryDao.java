/*
 * Keeps an in-memory, sorted copy of the email entry table in wordList and uses it to count how
 * often each word is recorded and to answer exact, prefix and full-list lookups. Each entry point
 * first loads all rows through Dao.query when wordList is empty. Changes go to wordList at once,
 * while the row write is either queued on dao.queue or, for a single new word, inserted directly.
 * QueryHandler and UpdateHandler decode an Object[] whose first slot selects the operation, and
 * route it to the static methods, which take the instance explicitly.
 */
package app.cache.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import app.util.UiUtils;
import app.cache.core.BaseDao;
import app.cache.core.TableSchema;
import app.db.cache.Dao;
import app.store.Store;
import app.task2.ResultListener;
import app.task2.TaskExecutor;
import app.userdata.remote.LoadResultCallback;
import email.suffix.EmailEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EmailEntryDao extends BaseDao<EmailEntry> {
    /**
     * Shared cache for the methods here. sortAndStore replaces it only with a non-empty list;
     * otherwise it is changed in place, so recordWord and recordWords alter this very list object.
     */
    public List<EmailEntry> wordList = new ArrayList();
    public QueryHandler queryHandler;
    public UpdateHandler updateHandler;

    /**
     * Returns false only for a null or empty word. Otherwise it increments an existing entry or
     * creates one with count 1, and returns true. For a cache holding "a" with count 2, recording
     * "a" gives count 3 and a queued row update to 3.
     */
    public final boolean recordWord(String word, Dao dao) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        EmailEntry entry = null;
        // datas aliases wordList, so the count increment and the add below change the cache
        // directly.
        List datas = this.wordList;
        if (UiUtils.isEmpty(datas)) {
            // Lazy load of the whole table with no filter; an empty result leaves wordList as it
            // was.
            datas = dao.query(EmailEntry.class, (TableSchema) null);
            sortAndStore(datas);
        }
        boolean contains = false;
        if (!UiUtils.isEmpty(datas)) {
            Iterator<EmailEntry> it = datas.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                EmailEntry emailEntry = it.next();
                // Linear scan with exact, case-sensitive String.equals; the first match wins.
                if (emailEntry.content.equals(word)) {
                    entry = emailEntry;
                    contains = true;
                    entry.count++;
                    break;
                }
            }
        } else {
            // The load can give a null or empty list; a fresh list gives the new entry somewhere
            // to go, and sortAndStore then installs it as wordList.
            datas = new ArrayList();
        }
        if (!contains) {
            entry = new EmailEntry();
            entry.count = 1;
            entry.content = word;
            entry.updateTime = System.currentTimeMillis();
            datas.add(entry);
        }
        // Sorted again because an entry was added or its count changed, and the order comes from
        // EmailEntry's own compareTo.
        sortAndStore(datas);
        // An existing word updates only count and update_time on rows whose data_content equals
        // the word, through the queue. A new word is inserted directly with dao.insert instead of
        // being queued.
        if (contains) {
            ContentValues cv = new ContentValues();
            cv.put("count", Integer.valueOf(entry.count));
            cv.put("update_time", Long.valueOf(System.currentTimeMillis()));
            dao.queue.enqueueUpdateRows(EmailEntry.class, cv, new String[]{"data_content = ? ", word});
        } else {
            dao.insert(entry);
        }
        return true;
    }

    /**
     * Batch form of recordWord: returns false only for a null or empty array and true otherwise,
     * even when every element is empty and nothing is written.
     */
    public final boolean recordWords(String[] words, Dao dao) {
        if (words != null && words.length != 0) {
            List datas = this.wordList;
            if (UiUtils.isEmpty(datas)) {
                datas = dao.query(EmailEntry.class, (TableSchema) null);
                sortAndStore(datas);
            }
            // Collects only entries created in this call, so one enqueueInsertAll writes them all
            // after the loop.
            List<EmailEntry> newDatas = new ArrayList<>();
            // With an empty table there is nothing to match, so each non-empty word becomes its
            // own count-1 entry; a word repeated in the array yields one entry per occurrence on
            // this path.
            if (UiUtils.isEmpty(datas)) {
                for (String word : words) {
                    if (!TextUtils.isEmpty(word)) {
                        EmailEntry entry = new EmailEntry();
                        entry.count = 1;
                        entry.content = word;
                        entry.updateTime = System.currentTimeMillis();
                        newDatas.add(entry);
                    }
                }
                // Installs newDatas as wordList when at least one word was non-empty.
                sortAndStore(newDatas);
                dao.queue.enqueueInsertAll(newDatas);
                return true;
            }
            // Indexes the cache by content so each word is a map lookup instead of a scan; if two
            // cached entries share a content, the later one in list order wins.
            HashMap<String, EmailEntry> maps = new HashMap<>();
            for (EmailEntry e1 : (List<EmailEntry>) datas) {
                maps.put(e1.content, e1);
            }
            for (String word2 : words) {
                if (TextUtils.isEmpty(word2)) {
                    continue;
                }
                EmailEntry entry2 = maps.get(word2);
                if (entry2 != null) {
                    entry2.count++;
                    ContentValues cv = new ContentValues();
                    cv.put("count", Integer.valueOf(entry2.count));
                    cv.put("update_time", Long.valueOf(System.currentTimeMillis()));
                    dao.queue.enqueueUpdateRows(EmailEntry.class, cv, new String[]{"data_content = ? ", word2});
                } else {
                    EmailEntry entry22 = new EmailEntry();
                    entry22.count = 1;
                    entry22.content = word2;
                    entry22.updateTime = System.currentTimeMillis();
                    datas.add(entry22);
                    newDatas.add(entry22);
                    // Registers the new entry so a later repeat of the same word in this array
                    // increments it instead of creating a second entry.
                    maps.put(word2, entry22);
                }
            }
            sortAndStore(datas);
            // Both outcomes return true; the insert is queued only when at least one word was new.
            if (newDatas.size() > 0) {
                dao.queue.enqueueInsertAll(newDatas);
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Static bridges used by UpdateHandler; they only forward the call.
     */
    public static boolean accessRecordWord(EmailEntryDao emailEntryDao, String word, Dao dao) {
        return emailEntryDao.recordWord(word, dao);
    }

    public static boolean accessRecordWords(EmailEntryDao emailEntryDao, String[] words, Dao dao) {
        return emailEntryDao.recordWords(words, dao);
    }

    /**
     * Exact-match lookup over the cache. A listener, if given, receives the matches with false as
     * its second argument, and the same list is returned. A null s matches nothing, since
     * equals(null) is false.
     */
    public static List queryByContent(EmailEntryDao emailEntryDao, String s, ResultListener listener, Dao dao) {
        List datas = emailEntryDao.wordList;
        if (UiUtils.isEmpty(datas)) {
            datas = dao.query(EmailEntry.class, (TableSchema) null);
            emailEntryDao.sortAndStore(datas);
        }
        // A fresh list, so the caller never holds wordList itself and gets an empty list, not
        // null, when nothing matches.
        List result = new ArrayList();
        if (!UiUtils.isEmpty(datas)) {
            for (EmailEntry entry : (List<EmailEntry>) datas) {
                if (entry.content.equals(s)) {
                    result.add(entry);
                }
            }
        }
        if (listener != null) {
            listener.onResult(result, false);
        }
        return result;
    }

    public static List queryAll(EmailEntryDao emailEntryDao, ResultListener listener, Dao dao) {
        List datas = emailEntryDao.wordList;
        if (UiUtils.isEmpty(datas)) {
            datas = dao.query(EmailEntry.class, (TableSchema) null);
            emailEntryDao.sortAndStore(datas);
        }
        // Copies the cache element by element, so callers can change the returned list without
        // touching wordList.
        List result = new ArrayList();
        if (!UiUtils.isEmpty(datas)) {
            for (EmailEntry emailEntry : (List<EmailEntry>) datas) {
                result.add(emailEntry);
            }
        }
        if (listener != null) {
            listener.onResult(result, false);
        }
        return result;
    }

    /**
     * Prefix lookup: for s "ab", entries "abc" and "ab" match but "xab" does not. An empty s
     * matches every entry; s must not be null, because String.startsWith throws on null.
     */
    public static List queryByPrefix(EmailEntryDao emailEntryDao, String s, ResultListener listener, Dao dao) {
        List datas = emailEntryDao.wordList;
        if (UiUtils.isEmpty(datas)) {
            datas = dao.query(EmailEntry.class, (TableSchema) null);
            emailEntryDao.sortAndStore(datas);
        }
        List result = new ArrayList();
        if (!UiUtils.isEmpty(datas)) {
            for (EmailEntry entry : (List<EmailEntry>) datas) {
                if (entry.content.startsWith(s)) {
                    result.add(entry);
                }
            }
        }
        if (listener != null) {
            listener.onResult(result, false);
        }
        return result;
    }

    /**
     * Reads the table only when the cache is empty. A filled cache reports (false, false, null)
     * and returns false. Otherwise the return value and the callback's second argument are both
     * true when the table has no rows, so true means nothing is available.
     */
    public static boolean refreshIfEmpty(EmailEntryDao emailEntryDao, Dao dao, LoadResultCallback listener) {
        if (!UiUtils.isEmpty(emailEntryDao.wordList)) {
            if (listener != null) {
                listener.onTypedResult(false, false, null);
            }
            return false;
        }
        List dbs = dao.query(EmailEntry.class, (TableSchema) null);
        emailEntryDao.sortAndStore(dbs);
        boolean empty = UiUtils.isEmpty(dbs);
        if (listener != null) {
            listener.onTypedResult(false, empty, null);
            return empty;
        }
        return empty;
    }

    /**
     * A null or empty list is ignored, so an empty load never clears a cache filled earlier; a
     * non-empty list is sorted in place and kept by reference.
     */
    public final void sortAndStore(List<EmailEntry> dbs) {
        if (UiUtils.isEmpty(dbs)) {
            return;
        }
        Collections.sort(dbs);
        this.wordList = dbs;
    }

    public class QueryHandler implements TaskExecutor {
        public QueryHandler(ConstructorTag tag) {
        }

        // params[0] selects the query: 2 = prefix, 3 = exact content, 5 = all
        @Override
        public Object execute(Store storage, Dao queue, Object[] params) {
            List list = null;
            boolean empty = UiUtils.isEmpty(params);
            // Slot 0 holds the operation type, so arguments start at slot 1.
            int index = 0 + 1;
            if (!empty) {
                int type = ((Integer) params[0]).intValue();
                if (type == 2) {
                    String prefix = (String) params[index];
                    index++;
                    ResultListener resultListener = (ResultListener) params[index];
                    list = EmailEntryDao.queryByPrefix(EmailEntryDao.this, prefix, resultListener, queue);
                } else if (type == 3) {
                    String content = (String) params[index];
                    index++;
                    ResultListener resultListener2 = (ResultListener) params[index];
                    list = EmailEntryDao.queryByContent(EmailEntryDao.this, content, resultListener2, queue);
                } else if (type == 5) {
                    ResultListener resultListener3 = (ResultListener) params[index];
                    list = EmailEntryDao.queryAll(EmailEntryDao.this, resultListener3, queue);
                }
            }
            // Empty params and unknown types leave list null, so callers get null rather than an
            // empty list.
            return list;
        }

        @Override
        public Object executeAsync(Store storage, Dao queue, Object[] params) {
            // No asynchronous path; callers always get null here.
            return null;
        }
    }

    public class UpdateHandler implements TaskExecutor {
        public UpdateHandler(ConstructorTag tag) {
        }

        // params[0] selects the write: 1 = single word, 0 = word array, 4 = reload if cache empty
        @Override
        public Object execute(Store storage, Dao queue, Object[] params) {
            boolean empty = UiUtils.isEmpty(params);
            int index = 0 + 1;
            if (empty) {
                return false;
            }
            // Layout: [1, String], [0, String[]] or [4, LoadResultCallback]. Empty params or any other
            // type return false.
            int type = ((Integer) params[0]).intValue();
            if (type == 1) {
                String word = (String) params[index];
                return Boolean.valueOf(EmailEntryDao.accessRecordWord(EmailEntryDao.this, word, queue));
            } else if (type == 0) {
                String[] words = (String[]) params[index];
                return Boolean.valueOf(EmailEntryDao.accessRecordWords(EmailEntryDao.this, words, queue));
            } else if (type != 4) {
                return false;
            } else {
                // The returned Boolean is true when the reload found no rows.
                LoadResultCallback listener = (LoadResultCallback) params[index];
                return Boolean.valueOf(EmailEntryDao.refreshIfEmpty(EmailEntryDao.this, queue, listener));
            }
        }

        @Override
        public Object executeAsync(Store storage, Dao queue, Object[] params) {
            return null;
        }
    }
}
