/*
 * Keeps an in-memory list of installed expression packages, a per-id cache of their parsed content
 * and a map from owner key to the selected package id, which it saves in settings as "owner,id|"
 * pairs. Slow work, such as scanning the download directory, copying the bundled package,
 * installing and parsing content, runs through UiUtils.runAsync or runInBackground and returns its
 * results with sendMessage. handleMainThreadMessage handles those messages: it changes the list
 * and cache and notifies the one registered EmojiCallback. setDataProvider must be called before
 * register, because register throws when the provider is empty and parsing casts the held value to
 * PackageLoader. initState goes 0, then 1 while loading, then 2, so a later register starts no
 * second load and only refreshes once loading is done.
 */
package app.emoji.panel2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.assist.bridge.ClientCallbackProxy;
import app.cache.dao.EmojiDao;
import app.cache.dao.EmojiInfoDao;
import app.dict.BusinessHub;
import app.dict.BusinessListener;
import app.dict.ImeUtils;
import app.dict.model.BaseLorbeNexTask;
import app.dict.model.InnerPreferences;
import app.engine.api.PluginType;
import app.file.FileUtils;
import app.image.bitmap.StringSplitUtils;
import app.log.Logger;
import app.report.util.ReportUtils;
import app.userdata.remote.EmojiCallback;
import app.userdata.remote.InputEventListener;
import app.userdata.remote.ExpressionStore;
import app.userdata.remote.KeyedLoadCallback;
import app.userdata.remote.ValueHolder;
import app.util.UiUtils;
import app.vibrate.PackageUtils;
import emoji.table.CommonExpression;
import emoji.table.EmojiInfo;
import emoji.table.EmojiMarker;
import emoji.table.ExpressionGroup;
import emoji.table.ExpressionSupport;
import emoji.table.PackageLoader;
import input.net.listener.RequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiManager extends BaseLorbeNexTask implements ExpressionStore {

  public static final String TAG = "o";

  /**
   * Taken from the BusinessHub in the constructor; holds the saved selection string, the first-run
   * flag and the flag recording that the bundled package was deleted.
   */
  public InnerPreferences settings;

  /**
   * Ordered list of packages in memory; null until the first addExpression or setExpressions. The
   * synchronized methods of this class guard it.
   */
  public ArrayList<EmojiInfo> expressions;
  /**
   * Parsed content keyed by expression id, filled when a load result is handled; an entry is
   * dropped when its package is removed or replaced by a newer version.
   */
  public HashMap<String, List<CommonExpression>> contentCache;

  /* Map<owner id, selected expression id> */
  public HashMap<String, String> selectedIds;
  /* 0 = not initialized, 1 = initializing, 2 = initialized */
  public volatile int initState;

  /**
   * The only callback; null after unregister, and every notification is skipped while it is null.
   */
  public EmojiCallback registerListener;
  /**
   * Must hold a PackageLoader, since parseInfo and loadExpression cast the held value to that
   * type.
   */
  public app.userdata.remote.ValueHolder<EmojiMarker> entityProvider;
  public EmojiInfoDao store;

  /**
   * Backs the "common" id: loadContent replaces it from dataSource, and addRecentEmoji puts new
   * items at its front.
   */
  public List<CommonExpression> recentEmojis;
  public final EmojiDao dataSource;

  /**
   * Copied from settings.firstInEmoji; register clears it after its first call.
   */
  public boolean firstRun;

  /**
   * Parses the saved selection string, e.g. "ownerA,id1|ownerB,id2|" becomes {ownerA→id1,
   * ownerB→id2}. Empty segments and pairs that do not have exactly two parts are skipped, and
   * selectedIds stays null if no pair is valid.
   */
  public EmojiManager(Context context, BusinessListener dict, EmojiInfoDao store, EmojiDao dataSource) {
    super(context, dict, store);
    settings = ((BusinessHub)dict).settings;
    String currentEmojiSelectId = settings.currentEmojiSelectId;
    if (!TextUtils.isEmpty(currentEmojiSelectId)) {
      String[] split = StringSplitUtils.splitByDelimiter(currentEmojiSelectId, "|");
      if (split != null && split.length != 0) {
        for (String onePairString : split) {
          if (!TextUtils.isEmpty(onePairString)) {
            String[] pair = StringSplitUtils.splitByDelimiter(onePairString, ",");
            if (pair != null && pair.length == 2) {
              if (selectedIds == null) {
                selectedIds = new HashMap<>();
              }
              selectedIds.put(pair[0], pair[1]);
            }
          }
        }
      }
    }

    initState = 0;
    this.store = store;
    this.dataSource = dataSource;
    firstRun = settings.firstInEmoji;
  }

  /**
   * Installs every file in the download directory and passes -i as the initial index, so files get
   * 0, -1, -2 and so on in listing order. Nothing happens when the directory is missing or empty.
   */
  public final void scanInstalledExpressions(String packageName) {
    File dir = new File(ImeUtils.getExpressionDownloadDir());
    if (dir.exists() && dir.isDirectory()) {
      File[] files = dir.listFiles();
      if (files != null && files.length > 0) {
        int i = 0;
        for (File file : files) {
          installFile(packageName, file, -i);
          i++;
        }
      }
    }
  }

  /**
   * Rescans on a background task, then posts a refresh rather than calling the listener from that
   * thread.
   */
  public void initExpressions() {
    UiUtils.runAsync(() -> {
      scanInstalledExpressions(context.getPackageName());
      notifyRefresh(false);
    }, PluginType.eEmoji);
  }

  /**
   * Saves the list first. The handler then keeps only the entries already in memory and replaces
   * the in-memory list with what is left.
   */
  public void updateExpressionList(ArrayList<EmojiInfo> list) {
    UiUtils.runAsync(() -> {
      store.saveAll(list);
      sendMessage(MSG_HANDLE_UPDATE_ALL_EXPRESSION_LIST, list);
    }, PluginType.eEmoji);
  }

  @Override
  public void handleMainThreadMessage(int what, Message msg) {
    // Each case matches one MSG_HANDLE_* code posted by the sending methods below.
    switch (what) {
      // The outer message carries the Message built by sendExpressionMessage, whose arg1 is the
      // insertion index. Result 1 reaches onEmojiAdded and result 2 (a replaced version) reaches
      // onEmojiRemoved through notifyExpressionChange.
      case MSG_HANDLE_ADD_EXPRESSION: {
        Message aim = (Message) msg.obj;
        final EmojiInfo info = (EmojiInfo) aim.obj;
        int result = addExpression(info, aim.arg1);
        if (result != 0) {
          // hidden marks the package that is currently selected for its owner.
          info.hidden = isSelected(info.emojiId, info.extra);
          notifyExpressionChange(info, result);
        }
        break;
      }
      // The package leaves memory only when the delete succeeded (result 0), but the listener gets
      // the result code in every case.
      case MSG_HANDLE_DELETE_RESULT:
        EmojiManager.DeleteResult result = (EmojiManager.DeleteResult) msg.obj;
        if (result.result == 0) {
          removeExpression(result.expressionId);
        }
        if (registerListener != null) {
          registerListener.onEmojiCategoryChanged(result.expressionId, result.result);
        }
        break;
      // The list is cached even when it is null, and getCachedContent returns null for such an
      // entry, so the next loadContent loads it again. Operation 2 reaches onEmojiRemoved; exp is
      // null for ids that are not in the list, such as "common".
      case MSG_HANDLE_LOAD_CONTENT: {
        EmojiManager.LoadRequest request = (EmojiManager.LoadRequest) msg.obj;
        KeyedLoadCallback<List<CommonExpression>> listener = request.listener;
        String id = request.expressionId;
        List<CommonExpression> content = request.expressionList;
        if (contentCache == null) {
          contentCache = new HashMap<>();
        }
        contentCache.put(id, content);
        listener.onTypedNotify(request.expressionId, request.append, request.expressionList);
        EmojiInfo exp = findExpression(request.expressionId);
        notifyExpressionChange(exp, 2);
        break;
      }
      case MSG_HANDLE_REFRESH: {
        if (registerListener == null) {
          break;
        }
        registerListener.onEmojiRefresh();
        break;
      }
      // Reports code 15 with the source path, the target path and the result: 0 on success, 254
      // when the copy failed, 255 when parsing or extraction failed.
      case MSG_HANDLE_INSTALL_RESULT: {
        Info info = (Info) msg.obj;
        RequestListener listener = info.listener;
        ((ClientCallbackProxy)listener).onResult(15, info.name, info.value, info.mode);
        break;
      }
      case MSG_HANDLE_UPDATE_EXPRESSIONS:
        updateExpressions((String) msg.obj);
        break;
      // Walks backwards so that removing an index does not move the entries still to be checked;
      // with size 3, removing index 2 leaves indices 1 and 0 unchanged.
      case MSG_HANDLE_UPDATE_ALL_EXPRESSION_LIST:
        ArrayList<EmojiInfo> updates = (ArrayList<EmojiInfo>) msg.obj;
        for (int i = updates.size() - 1; i >= 0; i-- ) {
          EmojiInfo expressionInfo = updates.get(i);
          if (!hasExpression(expressionInfo)) {
            updates.remove(i);
          }
        }
        setExpressions(updates);
        break;
      default:
        break;
    }
  }

  /**
   * The argument is not used. Removing every pending handler message also drops queued add, load
   * and install results.
   */
  public void unregister(EmojiCallback listener) {
    Logger.logDebug(TAG, "unregester");
    registerListener = null;
    handler.removeCallbacksAndMessages(null);
  }

  public void onEvent(InputEventListener event) {

  }

  @Override
  public void setDataProvider(app.userdata.remote.ValueHolder provider) {
    entityProvider = provider;
  }

  /**
   * Throws unless a listener is given and the provider holds a value.
   */
  public void register(String currentExpressionId, EmojiCallback listener) {
    if (listener == null) {
      throw new NullPointerException("regester EmojiRegesterListener is null");
    }
    if (entityProvider == null || entityProvider.get() == null) {
      throw new NullPointerException("Emoji entity is null");
    }

    registerListener = listener;

    // On the main thread the in-memory list is updated at once; from any other thread the update
    // is posted.
    boolean isLogin = UiUtils.isMainThread();
    if (isLogin) {
      updateExpressions(currentExpressionId);
    } else {
      sendMessage(MSG_HANDLE_UPDATE_EXPRESSIONS, currentExpressionId);
    }

    // Once loading has finished, registering again only refreshes.
    if (initState == 2) {
      notifyRefresh(isLogin);
      return;
    }

    final Runnable asyncInitExpression;
    // First run: copies the bundled package into the download directory unless the user deleted
    // it, installs it with index 1, then scans the directory. The scan parses that same file
    // again, and addExpression ignores a copy whose version is not newer.
    if (firstRun) {
      asyncInitExpression = () -> {
        initState = 1;
        if (!settings.innerExpressionDelete) {
          String dir = ImeUtils.getExpressionDownloadDir();
          FileUtils.ensureDirectory(dir);
          FileUtils.deleteFile(dir + ASSERT_EXPRESSION_ID);
          String expressionPath = dir + ASSERT_EXPRESSION_ID + ".exp";
          FileUtils.copyAsset(context, "expression/" + ASSERT_EXPRESSION_ID + ".exp", expressionPath, false, true);
          File file = new File(expressionPath);
          installFile(currentExpressionId, file, 1);
        }
        scanInstalledExpressions(currentExpressionId);
        notifyRefresh(false);
        initState = 2;
      };

      // Starts the load only when it is neither running nor done.
      if (initState != 1 && initState != 2) {
        UiUtils.runAsync(asyncInitExpression, PluginType.eEmoji);
      }
      // The first-run flags are cleared on the calling thread at once, before the background load
      // finishes.
      if (settings.firstInEmoji) {
        settings.firstInEmoji = false;
        settings.putValue("first_in_emoji", settings.firstInEmoji);
      }
      firstRun = false;
    } else if (initState != 1 && initState != 2) {
      asyncInitExpression = () -> {
        initState = 1;
        List<EmojiInfo> continualList = store.loadAll();

        if (continualList == null || continualList.isEmpty()) {
          scanInstalledExpressions(currentExpressionId);
        } else {
          int index = 0;
          for (EmojiInfo expression : continualList) {
            if (!isInstalled(expression)) {
              deleteExpression(expression.emojiId);
              continue;
            }
            expression.checked = false;
            expression.extra = currentExpressionId;
            expression.updateTime = -index;
            sendExpressionMessage(expression, -1);
            index++;
          }
        }
        notifyRefresh(false);
        initState = 2;
      };
      UiUtils.runAsync(asyncInitExpression, PluginType.eEmoji);
    }
  }

  /**
   * A result of 0 means success; the handler uses it to decide whether to drop the package from
   * memory.
   */
  public void postDeleteResult(String expressionId, int result) {
    DeleteResult deleteResult = new DeleteResult();
    deleteResult.expressionId = expressionId;
    deleteResult.result = result;
    sendMessage(MSG_HANDLE_DELETE_RESULT, deleteResult);
  }

  public synchronized boolean containsExpression(String id) {
    if (expressions == null || expressions.isEmpty())
      return false;
    for (EmojiInfo exp : expressions) {
      if (exp.emojiId.equals(id)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Disabled packages are ignored. A package in the list is keyed by its extra (its owner id); any
   * other package goes under a fixed fallback key. Settings are written only when the built string
   * differs from the saved one.
   */
  public void saveSelection(EmojiInfo expression) {
    if (!expression.enabled) return;
    if (selectedIds == null) {
      selectedIds = new HashMap<>();
    }
    if (findExpression(expression.emojiId) != null) {
      selectedIds.put(expression.extra, expression.emojiId);
    } else {
      selectedIds.put("com.valsaro.smsemoji", expression.emojiId);
    }

    InnerPreferences settings = ((BusinessHub)options).settings;
    String currentEmojiSelectId = buildSelectionString();
    if (settings.currentEmojiSelectId == null || !settings.currentEmojiSelectId.equals(currentEmojiSelectId)) {
      settings.currentEmojiSelectId = currentEmojiSelectId;
      settings.putValue("emoji_current_select_id", settings.currentEmojiSelectId);
    }
  }

  /**
   * True only when the owner has a selection and that selection equals expressionId; a null owner
   * always gives false.
   */
  public final boolean isSelected(String expressionId, String ownerId) {
    if (selectedIds == null || selectedIds.isEmpty()) return false;
    if (ownerId == null) return false;
    if (selectedIds.get(ownerId) == null) return false;
    if (selectedIds.get(ownerId).equals(expressionId)) return true;
    return false;
  }

  /**
   * Reassigns every installed package to the given owner, works out hidden again, clears checked
   * and notifies with operation 1. Packages whose files are missing are collected first and
   * removed after the loop, so the indexed walk never sees the list shrink.
   */
  public final synchronized void updateExpressions(String currentExpressionId) {
    if (expressions != null && !expressions.isEmpty()) {
      ArrayList<String> removeId = new ArrayList<>();
      for (int i = 0; i < expressions.size(); i++ ) {
        EmojiInfo exp = expressions.get(i);
        String id = exp.emojiId;
        if (!isInstalled(exp)) {
          removeId.add(id);
          continue;
        }
        exp.extra = currentExpressionId;
        if (isSelected(exp.emojiId, currentExpressionId)) {
          exp.hidden = true;
        } else {
          exp.hidden = false;
        }
        exp.checked = false;
        notifyExpressionChange(exp, 1);
      }
      for (int i = 0; i < removeId.size();i++) {
        String removeExpressionId = removeId.get(i);
        removeExpression(removeExpressionId);
        // For each removed package, its store row, its .exp file in the download directory and its
        // extracted directory are deleted in the background.
        UiUtils.runAsync(() -> {
          deleteExpression(removeExpressionId);
          FileUtils.deleteFile(ImeUtils.getExpressionDownloadDir() + removeExpressionId + ".exp");
          FileUtils.deleteFile(ImeUtils.getExpressionDir() + File.separator + removeExpressionId);
        }, PluginType.eEmoji);
      }
    }
  }

  /**
   * Each pair ends with "|", e.g. {a→x} gives "a,x|"; the order follows HashMap iteration. Returns
   * null when nothing is selected, and the constructor's parser reads this format back.
   */
  public final String buildSelectionString() {
    if (selectedIds == null || selectedIds.isEmpty()) return null;
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> entry : selectedIds.entrySet()) {
      sb.append(entry.getKey());
      sb.append(",");
      sb.append(entry.getValue());
      sb.append("|");
    }
    return sb.toString();
  }

  /**
   * id must not be null, because the comparison calls id.equals.
   */
  public final synchronized EmojiInfo findExpression(String id) {
    if (expressions == null || expressions.isEmpty()) {
      return null;
    }
    for (EmojiInfo exp : expressions) {
      if (id.equals(exp.emojiId)) {
        return exp;
      }
    }
    return null;
  }

  /**
   * Rebuilds the selection map without the entries that point at id and saves it if it changed.
   * Then it removes only the first list entry with that id and drops the cached content for it.
   */
  public final synchronized void removeExpression(String id) {
    if (selectedIds != null && !selectedIds.isEmpty()) {
      HashMap<String, String> tmp = new HashMap<>();
      for (Map.Entry<String, String> entry : selectedIds.entrySet()) {
        String value = entry.getValue();
        if (!value.equals(id)) {
          tmp.put(entry.getKey(), value);
        }
      }
      selectedIds = tmp;
      InnerPreferences settings = ((BusinessHub)options).settings;
      String currentEmojiSelectId = buildSelectionString();
      if (settings.currentEmojiSelectId == null || !settings.currentEmojiSelectId.equals(currentEmojiSelectId)) {
        settings.currentEmojiSelectId = currentEmojiSelectId;
        settings.putValue("emoji_current_select_id", currentEmojiSelectId);
      }
    }
    int size = expressions.size();
    for (int i = 0; i < size; i++ ) {
      EmojiInfo info = expressions.get(i);
      if (info.emojiId.equals(id)) {
        expressions.remove(i);
        break;
      }
    }

    if (contentCache != null && !contentCache.isEmpty()) {
      contentCache.remove(id);
    }
  }

  public final synchronized List<CommonExpression> getCachedContent(String id) {
    if (contentCache == null || contentCache.isEmpty())
      return null;
    return contentCache.get(id);
  }

  /**
   * A cache hit, or an empty provider (which gives null), answers synchronously on the calling
   * thread; every other request is answered from a background task through postLoadResult.
   */
  public void loadContent(String currentExpressionId, String packageName, boolean isNorma, KeyedLoadCallback<List<CommonExpression>> listener) {
    if (listener == null) {
      throw new NullPointerException("emoji data listener is null");
    }

    List<CommonExpression> memContent = getCachedContent(currentExpressionId);
    Logger.logDebug(TAG, "loadContent: " + currentExpressionId + " ,packagename: " + packageName + " memcontent: " + memContent);
    if (memContent != null) {
      listener.onTypedNotify(currentExpressionId, isNorma, memContent);
      return;
    }

    if (entityProvider == null || entityProvider.get() == null) {
      listener.onTypedNotify(currentExpressionId, isNorma, null);
      return;
    }

    Runnable runnable = () -> {
      // The "common" id loads the recent list from dataSource instead of a package.
      if (currentExpressionId.equals("common")) {
        recentEmojis = dataSource.listEmojis(false);
        postLoadResult(currentExpressionId, recentEmojis, isNorma, listener);
        return;
      }
      List<CommonExpression> child = null;
      EmojiInfo toShowExpression = findExpression(currentExpressionId);
      // Falls back to the store when the package is not in the in-memory list.
      if (toShowExpression == null) {
        toShowExpression = store.findById(currentExpressionId);
      }
      if (toShowExpression != null) {
        ArrayList<EmojiInfo.EmojiItem> items = toShowExpression.items;
        String emojiPath = toShowExpression.parentContentDir + toShowExpression.getBaseContentDir();
        String baseContentPath = getLayoutPath(emojiPath, false) ;
        ExpressionGroup group = null;
        if (items != null && !items.isEmpty()) {
          boolean findBest = false;
          EmojiInfo.EmojiItem recommend = null;
          EmojiInfo.EmojiItem defaultItem = null;
          // defaultItem is the last item with no support value or whose dir equals the base dir.
          // recommend is the highest-version item whose support equals packageName; when
          // ExpressionSupport lists that app, its installed version code must be at least the
          // item's version. Example: items A(v3) and B(v5) both support the package, installed
          // version 4, so B fails and A is chosen.
          for(EmojiInfo.EmojiItem pack : items) {
            String support = pack.support;
            if (TextUtils.isEmpty(support) || toShowExpression.getBaseContentDir().equals(pack.dir)) {
              defaultItem = pack;
            }
            if (!TextUtils.isEmpty(support) && support.equals(packageName)) {
              int minVersion = pack.version;
              boolean supported = ExpressionSupport.isSupportedApp(packageName) ? PackageUtils.getPackageVersionCode(packageName, context) >= minVersion : true;
              if (supported) {
                // On equal versions the earlier item is kept.
                if (recommend != null && pack.version <= recommend.version) {
                  continue;
                }
                recommend = pack;
                findBest = true;
              }
            }
          }

          // The chosen item's dir wins if it is non-empty; otherwise the default item's dir is
          // used, and the base content dir when there is no default item.
          String dir;
          String supportPkg = "";
          if (findBest) {
            supportPkg = recommend.support;
            if (!TextUtils.isEmpty(recommend.dir)) {
              dir = recommend.dir;
            } else {
              dir = defaultItem == null ? toShowExpression.getBaseContentDir() : defaultItem.dir;
            }
          } else {
            dir = defaultItem == null ? toShowExpression.getBaseContentDir() : defaultItem.dir;
          }
          String contentPath = getLayoutPath(toShowExpression.parentContentDir + dir, false);
          getLayoutPath(toShowExpression.parentContentDir + dir, true);
          // Content comes from the chosen dir and the layout from the base content dir; a null
          // group ends the load with a null list.
          group = loadExpressionData(contentPath, baseContentPath);
          if (group == null) {
            postLoadResult(currentExpressionId, null, isNorma, listener);
            return;
          }

          // Collects every non-empty support value, e.g. ["a","b"], which each child also gets
          // joined as "a,b".
          List<String> codes = new ArrayList<>();
          if (!items.isEmpty()) {
            for (EmojiInfo.EmojiItem code : items) {
              if (code == null) continue;
              String support = code.support;
              if (TextUtils.isEmpty(support)) continue;
              codes.add(support);
            }
          }

          StringBuilder sb = new StringBuilder();
          for (int i = 0; i < codes.size(); i++) {
            sb.append(codes.get(i));
            if (i < codes.size() -1) {
              sb.append(",");
            }
          }

          // Resource paths always come from the base content dir, whatever dir was chosen for the
          // content.
          String resDir = emojiPath + File.separator + "res" + File.separator;
          child = group.getChildren();
          if (child != null && !child.isEmpty()) {
            for (CommonExpression emoji : child) {
              emoji.setAbsPath(resDir + emoji.getSrc());
              emoji.isEmoji = false;
              emoji.setCommitType(group.type);
              emoji.codes = codes;
              emoji.supportCode = sb.toString();
            }
          }
        }
        // When the package has no items, group stays null and the listener receives null.
        postLoadResult(currentExpressionId, group == null ? null : group.getChildren(), isNorma, listener);
      } else {
        postLoadResult(currentExpressionId, null, isNorma, listener);
      }
    };

    UiUtils.runInBackground(runnable);
  }

  /**
   * isNorma travels as the request's append flag and is passed back to the listener unchanged.
   */
  public void postLoadResult(String currentExpressionId, List<CommonExpression> child, final boolean isNorma, KeyedLoadCallback<List<CommonExpression>> listener) {
    EmojiManager.LoadRequest request = new EmojiManager.LoadRequest();
    request.expressionList = child;
    request.expressionId = currentExpressionId;
    request.listener = listener;
    request.append = isNorma;

    sendMessage(MSG_HANDLE_LOAD_CONTENT, request);
  }

  /**
   * Moves the item to the front of the recent list, removing any earlier copy found with indexOf
   * (which depends on CommonExpression.equals). It then stamps the time, saves the item and
   * records startCategory as the current expression id.
   */
  public void addRecentEmoji(String startCategory, CommonExpression commonExpression) {
    UiUtils.runAsync(() -> {
          if (recentEmojis == null) {
            recentEmojis = new ArrayList<>();
          }
          int index = recentEmojis.indexOf(commonExpression);
          if (index != -1) {
            recentEmojis.remove(index);
          }
          recentEmojis.add(0, commonExpression);
          commonExpression.setUpdateTime(System.currentTimeMillis());
          dataSource.saveEmoji(commonExpression);
          settings.setCurrentExpressionId(startCategory);
        },
        PluginType.eEmoji);
  }

  /**
   * Extracts into <expressionDir>/<id>/ and returns that directory, with its trailing separator,
   * rather than the value copyAssert returned; returns null when that value is empty.
   */
  public String installExpressionFile(String expressionPackage, String emojiId) {
    long begin = System.currentTimeMillis();
    String desDir = ImeUtils.getExpressionDir() + File.separator + emojiId + File.separator;
    String finalContentDir = UiUtils.copyAssert(expressionPackage, desDir, null);
    if (TextUtils.isEmpty(finalContentDir)) {
      return null;
    }
    Logger.logDebug(TAG, "install expression id|time:  " + emojiId + "    " + (System.currentTimeMillis() - begin));
    return desDir;
  }

  public void installExpressionAsync(String origin, String target, Bundle contentParams, RequestListener listener) {
    UiUtils.runAsync(() -> {
      installExpression(origin, target, contentParams, listener);
    }, PluginType.eEmoji);
  }

  /**
   * error is the path of the package to install. The steps are: parse (255 on failure), rename to
   * .exp if needed, copy into the download directory as <id>.exp (254 on failure), extract (255 on
   * failure), save, report 0, then queue the package for insertion at index 2.
   */
  public final boolean installExpression(String originPath, String error, Bundle hookData, RequestListener listener) {
    PackageLoader loader = (PackageLoader) entityProvider.get();
    final EmojiInfo info = loader.parseInfo(error, false);

    if (info == null) {
      sendInstallResult(originPath, error, listener, 255);
      return false;
    }

    String expressionPath = error;
    // Gives the file the .exp suffix in the same folder, e.g. "/d/pack.zip" becomes "/d/pack.exp",
    // and copies from the renamed path.
    if (!error.endsWith(".exp")) {
      int index = error.lastIndexOf("/");
      int indexEnd = error.lastIndexOf(".");
      String originPrefix = error.substring(0, index);
      String originSuffix = error.substring(index + 1, indexEnd);
      originPrefix = originPrefix + File.separator;
      String newPathName = originPrefix + originSuffix + ".exp";
      File file = new File(newPathName);
      new File(error).renameTo(file);
      expressionPath = newPathName;
    }
    String desExpressionPath = ImeUtils.getExpressionDownloadDir() + info.emojiId + ".exp";

    boolean ok = FileUtils.copyRecursively(expressionPath, desExpressionPath, true);
    if (!ok) {
      sendInstallResult(originPath, error, listener, 254);
      return false;
    }

    String installedDir = installExpressionFile(expressionPath, info.emojiId);
    if (TextUtils.isEmpty(installedDir)) {
      sendInstallResult(originPath, error, listener, 255);
      return false;
    }
    info.parentContentDir = installedDir;
    // Prefixes the preview path with the install directory.
    info.preview = ReportUtils.startBuilder(installedDir).append(info.preview).toString();

    store.saveOrUpdate(info);

    String targetResourcePath = ImeUtils.getExpressionDownloadDir() + info.emojiId + ".exp";
    sendInstallResult(originPath, targetResourcePath, listener, 0);

    // Index 2 puts the package third in the list, marked checked, when the list has at least two
    // entries; otherwise it is appended.
    sendExpressionMessage(info, 2);

    return true;
  }

  /**
   * Nothing is sent when there is no listener to report to.
   */
  public void sendInstallResult(String originPath, String targetPath, RequestListener listener, int result) {
    if (listener == null) return;
    Info info = new Info();
    info.name = originPath;
    info.value = targetPath;
    info.listener = listener;
    info.mode = result;
    sendMessage(MSG_HANDLE_INSTALL_RESULT, info);
  }

  public void removeExpressionAsync(String id) {
    UiUtils.runAsync(new FileDeleteTask(this, id), PluginType.eEmoji);
  }

  public void removeExpressionsAsync(List<String> list) {
    UiUtils.runAsync(new FileListDeleteTask(this, list), PluginType.eEmoji);
  }

  /**
   * Deleting the bundled package sets a saved flag, so the first-run setup in register does not
   * copy it back. Returns the store's result.
   */
  public final boolean deleteExpression(String expressionId) {
    if (expressionId.equals(ASSERT_EXPRESSION_ID)) {
      if (!settings.innerExpressionDelete) {
        settings.innerExpressionDelete = true;
        settings.putValue("key_innner_expression_delete", settings.innerExpressionDelete);
      }
    }
    return store.deleteById(expressionId);
  }

  /**
   * Example: "/x/pack" becomes "/x/pack/layout/", or "/x/pack/layout_land/" when landsacpe is
   * true.
   */
  public final String getLayoutPath(String resourceDir, boolean landsacpe) {
    return resourceDir + File.separator + (landsacpe? "layout_land":"layout") + File.separator;
  }

  /**
   * Locks this instance, so parsing cannot run alongside the synchronized list methods.
   */
  public final ExpressionGroup loadExpressionData(String contentPath, String layoutPath) {
    synchronized (this) {
      return ((PackageLoader) entityProvider.get()).loadExpression(contentPath, layoutPath);
    }
  }

  public final synchronized boolean hasExpression(EmojiInfo info) {
    if (expressions == null || expressions.isEmpty()) return false;
    for (EmojiInfo tmp : expressions) {
      if (tmp.emojiId.equals(info.emojiId)) {
        return true;
      }
    }
    return false;
  }

  /**
   * With sync true the listener is called at once on the current thread; otherwise a refresh
   * message is posted.
   */
  public void notifyRefresh(boolean sync) {
    if (!sync) {
      sendMessage(MSG_HANDLE_REFRESH, null);
    } else {
      if (registerListener == null) {
        return;
      }
      registerListener.onEmojiRefresh();
    }
  }

  @Override
  public Object get() {
    return this;
  }

  /**
   * A package counts as installed only while <expressionDir>/<id>/info.ini is a valid path.
   */
  public final boolean isInstalled(EmojiInfo expressionInfo) {
    String id = expressionInfo.emojiId;
    String installPath = ImeUtils.getExpressionDir() + File.separator + id + File.separator + "info.ini";
    return FileUtils.isValidPath(installPath);
  }

  /**
   * Parses and extracts the file, fills in the owner, order and preview fields, saves the package,
   * then queues it with index -1 so it is appended or replaces an older version in place. Invalid
   * or unextractable files are skipped without error.
   */
  public final void installFile(String currentExpressionId, File file, int initIndex) {
    String path = file.getAbsolutePath();
    EmojiInfo info = ((PackageLoader)entityProvider.get()).parseInfo(path, false);
    if (info == null) return;
    String contentDir = installExpressionFile(path, info.emojiId);
    if (TextUtils.isEmpty(contentDir)) return;
    // Only the bundled package id sets isAsserts.
    info.isAsserts = info.emojiId.equals(ASSERT_EXPRESSION_ID);
    info.parentContentDir = contentDir;
    info.preview = contentDir + info.preview;
    info.checked = false;
    info.extra = currentExpressionId;
    info.updateTime = initIndex;
    store.saveOrUpdate(info);
    sendExpressionMessage(info, -1);
  }

  /* Returns 0 if nothing changed, 1 if the expression was added, 2 if an older version was replaced. */
  public final synchronized int addExpression(EmojiInfo info, int index) {
    // A null package or a null id changes nothing.
    if (info == null || info.emojiId == null) {
      return 0;
    }

    if (expressions == null) {
      expressions = new ArrayList<>();
      expressions.add(info);
      return 1;
    }

    // An existing package with the same id is replaced only by a strictly newer version; an equal
    // or older version returns 0.
    int size = expressions.size();
    for (int i = 0; i < size; i++) {
      EmojiInfo exist = expressions.get(i);
      if (!exist.emojiId.equals(info.emojiId)) continue;
      if (exist.version >= info.version) {
        return 0;
      }

      // Index -1, or an index beyond the last position, replaces the entry in place. Other indexes
      // move the new version to position 2 and mark it checked; e.g. size 4 with index 2 removes
      // the old entry and inserts the new one third.
      if ((size - 1) < index || index == -1) {
        expressions.set(i, info);
      } else {
        expressions.remove(i);
        info.checked = true;
        expressions.add(2, info);
      }
      String expressionId = info.emojiId;
      if (contentCache != null && !contentCache.isEmpty()) {
        contentCache.remove(expressionId);
      }

      return 2;
    }

    // A new package goes to position 2, marked checked, for any index other than -1 that does not
    // exceed the size; otherwise it is appended.
    if (size >= index && index != -1) {
      info.checked = true;
      expressions.add(2, info);
    } else {
      expressions.add(info);
    }
    return 1;
  }

  /**
   * Operation 1 means added; every other value is reported as removed.
   */
  public final void notifyExpressionChange(EmojiInfo info, int operation) {
    if (registerListener == null) return;
    if (operation == 1) {
      registerListener.onEmojiAdded(info);
    } else {
      registerListener.onEmojiRemoved(info);
    }
  }

  /**
   * The inner message carries the package and its index; the outer message sent to the handler
   * wraps it.
   */
  public final void sendExpressionMessage(EmojiInfo info, int operation) {
    android.os.Message msg = android.os.Message.obtain();
    msg.obj = info;
    msg.arg1 = operation;
    sendMessage(MSG_HANDLE_ADD_EXPRESSION, msg);
  }

  /**
   * Keeps the given list object itself, so the caller's list becomes the in-memory list.
   */
  public final synchronized void setExpressions(ArrayList<EmojiInfo> list) {
    expressions = list;
  }

  /**
   * Carries a load result from the background task to the handler.
   */
  private class LoadRequest {
    public List<CommonExpression> expressionList;
    public String expressionId;
    public boolean append;
    public KeyedLoadCallback<List<CommonExpression>> listener;
  }

  /**
   * Carries a delete outcome to the handler; result 0 means success.
   */
  private class DeleteResult {
    public String expressionId;
    public int result;
  }

  /* Id of the expression package bundled in the assets. */
  private static final String ASSERT_EXPRESSION_ID = "90f61d3d-a7e7-426a-b767-e5c9f5260278";

  /**
   * Message codes dispatched by handleMainThreadMessage.
   */
  private static final int MSG_HANDLE_INSTALL_RESULT = 3;
  private static final int MSG_HANDLE_LOAD_CONTENT = 2;
  private static final int MSG_HANDLE_ADD_EXPRESSION = 1;
  private static final int MSG_HANDLE_DELETE_RESULT = 6;
  private static final int MSG_HANDLE_REFRESH = 4;
  private static final int MSG_HANDLE_UPDATE_EXPRESSIONS = 5;
  private static final int MSG_HANDLE_UPDATE_ALL_EXPRESSION_LIST = 7;
}
