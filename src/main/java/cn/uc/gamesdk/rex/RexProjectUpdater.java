/*
 * Carries a resource project from queued node tasks to an installed, recorded state.
 * updateRexProject makes two passes over the same task list. The first pass extracts packages into
 * node folders and collects the extracted paths in two maps, one for each node's json file and one
 * for its other files. The second pass runs only if no extraction failed, and turns those maps
 * into node and file rows, applying each node's json deletion list. It then retires a previously
 * current project with a different number and clears the task table. syncCheckUpdate drives this
 * and, when the update fails, reinstalls the built-in project.
 */
package cn.uc.gamesdk.rex;

import cn.uc.gamesdk.dao.DaoFactory;
import cn.uc.gamesdk.dao.rex.RexFileDao;
import cn.uc.gamesdk.dao.rex.RexNodeDao;
import cn.uc.gamesdk.dao.rex.RexNodeTaskDao;
import cn.uc.gamesdk.dao.rex.RexProjDao;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.entity.rex.RexFile;
import cn.uc.gamesdk.entity.rex.RexNode;
import cn.uc.gamesdk.entity.rex.RexNodeTask;
import cn.uc.gamesdk.entity.rex.RexProject;
import cn.uc.gamesdk.config.SdkPreferences;
import cn.uc.gamesdk.util.Callback;
import cn.uc.gamesdk.util.FileUtil;
import cn.uc.gamesdk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源模块－更新升级
 * <p>
 * Applies the downloaded node tasks of a rex project. Operation "A" or "U" unzips a node
 * package, "D" removes a node. Files are changed first, and database rows only after every
 * unzip has succeeded.
 */
public class RexProjectUpdater {
    public static final String TAG = "UIRexUnzip";

    private static final String DELETE_OP = "D";

    /**
     * 检测资源节点任务的下载文件是否都存在
     *
     * @param rexNodeTaskList 资源节点任务列表
     * @return false: 有文件不存在
     */
    public static boolean isDownFilesExist(ArrayList<RexNodeTask> rexNodeTaskList) {
        Logger.debug(TAG, "isRexNodeTaskDownFileExists", "执行资源节点任务检查文件检查");
        // An empty list returns true. The first add/update task whose package file is missing
        // returns false. A task whose downPath is the empty string is not checked, so it counts as
        // present.
        for (Iterator<RexNodeTask> rexNodeTaskIterator = rexNodeTaskList.iterator(); rexNodeTaskIterator.hasNext(); ) {
            RexNodeTask rexNodeTask = rexNodeTaskIterator.next();

            String oper = rexNodeTask.getOper();
            String downPath = rexNodeTask.getDownPath();

            //如果节点的操作类型为 增加或者修改，则需要检测文件是否存在
            if ("A".equals(oper) || "U".equals(oper)) {
                File downFile = new File(downPath);
                if (!StringUtil.isEmpty(downPath) && !downFile.exists()) {
                    Logger.debug(TAG, "isRexNodeTaskDownFileExists", "path = " + downPath + " 不存在");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 执行 unzip update
     *
     * @return 是否更新成功
     */
    protected static boolean updateRexProject(final RexProject toUpProj) {

        // Returns true when there is nothing to apply (no tasks, or a missing package). Otherwise
        // it returns the outcome of the extraction pass.
        Logger.stat(TAG, "toUpdateRexProj", "enter", "");

        // After the first loop this is false only if an unzip reported failure or threw
        // FileNotFoundException, because the loop stops at the first failure and delete tasks
        // never change it.
        boolean isOperAllSucc = true;

        // 即将更新的rex工程ID
        long rexProjId = toUpProj.getId();

        // 即将要执行下载的任务的工程
        String toUpRexProjNbr = toUpProj.getProjNbr();

        // 即将要执行下载的任务的工程路径
        String rexProjAbsPath = UiRexConfig.buildRexProjPath(toUpRexProjNbr, toUpProj.isUsingSD());

        RexNodeTaskDao rexNodeTaskDao = DaoFactory.getRexNodeTaskDao();
        final ArrayList<RexNodeTask> rexNodeTaskList = rexNodeTaskDao.queryByProj(toUpProj);
        RexProjDao rexProjDao = DaoFactory.getRexProjDao();

        // With no tasks, the project is activated and marked with update state 1 without touching
        // any files.
        if (rexNodeTaskList.size() == 0) {
            Logger.info(TAG, "toUpdateRexProj", "资源模块－执行解压更新－：即将更新的资源节点任务列表为空, 检查生成任务列表的代码");
            toUpProj.setActive(true);
            toUpProj.setUpdateState(1);
            rexProjDao.update(toUpProj);

            Logger.stat(TAG, "toUpdateRexProj", "cost", "即将更新的资源节点任务列表为空, 检查生成任务列表的代码");
            return true;
        } else {

            // A single missing package aborts the whole update before any file is changed. The
            // project is reset to update state 1 and deleteAll is called on the task DAO.
            // Returning true keeps syncCheckUpdate from reinstalling the built-in project.
            if (!isDownFilesExist(rexNodeTaskList)) {
                Logger.info(TAG, "toUpdateRexProj", "资源模块－资源节点任务下载文件不存在。清空节点任务数据表。重置当前需要更新的项目为不需要更新");
                toUpProj.setUpdateState(1);
                rexProjDao.update(toUpProj);
                rexNodeTaskDao.deleteAll();

                Logger.stat(TAG, "toUpdateRexProj", "cost", "没有执行解压");
                return true;
            }

            // Both maps are keyed by node number and filled by the first pass for use in the
            // second. They are final because the unzip callback writes into nodeJsonMap.
            final HashMap<String, File> nodeJsonMap = new HashMap<String, File>(4);
            HashMap<String, ArrayList<String>> nodeToFileListMap = new HashMap<String, ArrayList<String>>(4);

            for (Iterator<RexNodeTask> rexNodeTaskIterator = rexNodeTaskList.iterator(); rexNodeTaskIterator.hasNext(); ) {

                RexNodeTask rexNodeTask = rexNodeTaskIterator.next();
                String oper = rexNodeTask.getOper();
                final String rexNodeNbr = rexNodeTask.getRexNodeNbr();
                // 用于存放需要保存到数据库的文件。
                final ArrayList<String> fileList = new ArrayList<String>();

                // For example, project path "/r/p" and node "n1" give "/r/p/n1/". This is both the
                // extraction target and the folder removed by a delete task.
                String toUnzipPath = rexProjAbsPath + File.separator + rexNodeNbr + File.separator;

                if ("A".equals(oper) || "U".equals(oper)) {
                    // 这里任务处理节点中
                    String downPath = rexNodeTask.getDownPath();

                    if (!StringUtil.isEmpty(downPath)) {
                        File downFile = new File(downPath);
                        Logger.info(TAG, "toUpdateRexProj", "执行解压更新：添加或者更新节点 节点临时文件path＝" + downPath);
                        if (downFile.exists()) {

                            try {
                                // The callback sorts each extracted file. Any name ending in
                                // "json" becomes the node's json file, and a later one replaces an
                                // earlier one. Every other file's absolute path is queued for a
                                // file row.
                                isOperAllSucc = FileUtil.unzip(new FileInputStream(downPath), toUnzipPath,
                                        new Callback<File>() {

                                            @Override
                                            public void onResult(File obj) {
                                                if (obj != null) {
                                                    if (obj.getName().endsWith("json")) {
                                                        nodeJsonMap.put(rexNodeNbr, obj);
                                                    } else {
                                                        fileList.add(obj.getAbsolutePath());
                                                    }

                                                }

                                            }

                                        });
                            } catch (FileNotFoundException fnfe) {
                                Logger.info(TAG, "toUpdateRexProj", "执行解压更新：解压失败，解压时候找不到路径");
                                isOperAllSucc = false;
                            } finally {
                                Logger.info(TAG, "toUpdateRexProj", "执行解压更新：删除临时文件 path＝" + downFile.getPath());
                                downFile.delete();
                            }

                        }

                    } else {
                        // An add/update task with an empty download path is treated as a success
                        // with nothing to extract.
                        isOperAllSucc = true;
                    }
                    // Stopping here leaves every later task neither extracted nor deleted, and the
                    // second pass is skipped entirely.
                    if (!isOperAllSucc) {
                        break;
                    }
                }

                // Delete tasks remove the node folder during the first pass. This happens before
                // any database change and stays in place even if a later unzip fails.
                if (DELETE_OP.equals(oper)) {
                    //删除文件
                    FileUtil.delete(toUnzipPath);
                    Logger.info(TAG, "toUpdateRexProj", "执行解压更新：删除节点，删除路径 ＝ " + toUnzipPath);
                }

                // Every processed task gets an entry. Delete tasks, and nodes with nothing
                // extracted, get an empty list.
                nodeToFileListMap.put(rexNodeNbr, fileList);

            }

            //保存文件，保存文件夹数据库信息
            if (isOperAllSucc) {

                Logger.info(TAG, "toUpdateRexProj", "执行解压更新：文件解压成功，存储数据库数据");
                RexNodeDao rexNodeDao = DaoFactory.getRexNodeDao();
                RexFileDao rexFileDao = DaoFactory.getRexFileDao();

                for (Iterator<RexNodeTask> rexNodeTaskIterator = rexNodeTaskList.iterator(); rexNodeTaskIterator
                        .hasNext(); ) {
                    RexNodeTask rexNodeTask = rexNodeTaskIterator.next();
                    String oper = rexNodeTask.getOper();
                    String rexNodeNbr = rexNodeTask.getRexNodeNbr();

                    RexNode rexNode = null;
                    if ("U".equals(oper) || "A".equals(oper)) {
                        //先更新node节点状态和节点版本号和更新描述
                        rexNode = new RexNode();
                        rexNode.setNodeNbr(rexNodeNbr);
                        rexNode.setActive(true);
                        rexNode.setRexProjId(rexProjId);

                        String oldVersion = rexNode.getVersion();

                        rexNode.setVersion(rexNodeTask.getVersion());
                        rexNode.setUpdateDesc(rexNodeTask.getUpdateDesc());

                        // rexNodeId is read after saveOrUpdate and ties both the new file rows and
                        // the json deletion lookups to this node.
                        rexNodeDao.saveOrUpdate(rexNode);
                        long rexNodeId = rexNode.getId();
                        Logger.info(TAG, "toUpdateRexProj", "执行解压更新－存储数据库－节点更新 old＝" + oldVersion + ", new=" + rexNodeTask.getVersion());

                        //然后更新节点对应的文件信息
                        if (nodeToFileListMap.get(rexNodeNbr) != null) {
                            // One RexFile row is written per extracted non-json file, stamped with
                            // the file's modification time as read at this moment.
                            for (Iterator<String> it = nodeToFileListMap.get(rexNodeNbr).iterator(); it.hasNext(); ) {
                                String filePath = it.next();
                                File file = new File(filePath);
                                RexFile rexFile = new RexFile();
                                Logger.info(TAG, "toUpdateRexProj", "执行解压更新－存储数据库－增加或者更新文件:" + file.getAbsolutePath() + "文件修改时间:" + file.lastModified());
                                rexFile.setLastModified(file.lastModified());
                                rexFile.setPath(file.getAbsolutePath());
                                rexFile.setValid(true);
                                rexFile.setRexNodeId(rexNodeId);
                                rexFile.setRexFileName(file.getName());
                                rexFileDao.saveRexFile(rexFile);
                            }
                        }

                        //解析json 如果又删除文件 再删除文件
                        File nodeJsonfile = nodeJsonMap.get(rexNodeNbr);
                        // The json holds a "files" array of {file, action} entries, and only
                        // action "D" has an effect. The json file is deleted only after the whole
                        // list is processed. On a read or parse error it is kept, and the
                        // remaining tasks still run.
                        if (nodeJsonfile != null && nodeJsonfile.exists()) {
                            try {
                                String nodeJsonStr = FileUtil.readFile(nodeJsonfile);
                                Logger.info(TAG, "toUpdateRexProj", "执行解压更新：node.json文件内容＝" + nodeJsonStr);
                                JSONObject nodeJsonObj = new JSONObject(
                                        nodeJsonStr);

                                JSONArray jsonArr = (JSONArray) nodeJsonObj.get("files");
                                int len = jsonArr.length();
                                for (int fileIndex = 0; fileIndex < len; fileIndex++) {

                                    JSONObject jsonObj = jsonArr.getJSONObject(fileIndex);
                                    String nodeFilePath = jsonObj.getString("file");
                                    String nodeFileAction = jsonObj.getString("action");

                                    // For example, "./img/a.png" becomes "img/a.png", giving the
                                    // path "/r/p/n1/img/a.png" to delete.
                                    if (nodeFilePath.startsWith("./")) {
                                        nodeFilePath = nodeFilePath.substring(2);
                                    }

                                    if ("D".equals(nodeFileAction)) {
                                        String nodeDirPath = rexProjAbsPath + File.separator + rexNodeNbr;
                                        String toDelPath = nodeDirPath + File.separator + nodeFilePath;
                                        // Entries that resolve outside the node folder, such as
                                        // "../n2/x.png", are skipped.
                                        if (!isWithinDir(nodeDirPath, toDelPath)) {
                                            Logger.info(TAG, "toUpdateRexProj",
                                                    "执行解压更新：删除的文件不在节点目录内 rexNodeNbr= " + rexNodeNbr + ",toDelPath = " + toDelPath);
                                            continue;
                                        }
                                        // A file is deleted only when a row exists for its exact
                                        // path under this node. The row is removed together with
                                        // the file.
                                        RexFile toDelRexFile = rexFileDao
                                                .findRexFile(rexNodeId, toDelPath);
                                        if (toDelRexFile != null) {
                                            FileUtil.delete(toDelPath);
                                            rexFileDao.deleteRexFile(toDelRexFile);
                                        } else {
                                            Logger.info(TAG, "toUpdateRexProj",
                                                    "执行解压更新：删除的文件在数据库找不到记录 rexNodeNbr= " + rexNodeNbr + ",toDelPath = " + toDelPath);
                                        }
                                    }
                                }
                                // 删除文件
                                nodeJsonfile.delete();
                                Logger.info(TAG, "toUpdateRexProj", "执行解压更新：node.json文件执行成功");
                            } catch (IOException ioe) {
                                Logger.reportIssueWithCause(TAG, "toUpdateRexProj", "resource manager error",
                                        "FileUtil readFile异常。文件找不到或者读取异常", ioe);
                            } catch (JSONException je) {
                                Logger.reportIssue(TAG, "toUpdateRexProj", "resource manager error",
                                        "node.json解析异常");
                            }
                        } else {
                            Logger.error(TAG, "toUpdateRexProj", "执行解压更新：rexNodeNbr="
                                    + rexNodeNbr + "找不到对应的node.json文件");
                        }
                    }

                    // For a delete task the node row is looked up by project and number, removed,
                    // and then its file rows are removed by the node's id.
                    if (DELETE_OP.equals(oper)) {
                        rexNode = rexNodeDao.queryByNbr(rexProjId, rexNodeNbr);
                        rexNodeDao.delete(rexNode);
                        // 删除节点对应的文件
                        rexFileDao.deleteRexFilesByNode(rexNode.getId());
                    }
                }

                // 如果有旧项目，删除资源工程根目录
                boolean useSD = BusinessRegistry.isUsingSdCard();

                // The current project for the active storage is looked up after the node rows are
                // written. A current project with a different number has its folder and row
                // deleted. One with the same number is the project just updated in place.
                RexProject lastRexProj = rexProjDao.queryCurrentProj(useSD);

                if (lastRexProj != null) {
                    boolean isNew = !StringUtil.equals(lastRexProj.getProjNbr(), toUpRexProjNbr);

                    //从数据库中删除
                    if (isNew) {
                        String rexProjPath = UiRexConfig.buildRexProjPath(lastRexProj.getProjNbr(), useSD);
                        Logger.debug(TAG, "toUpdateRexProj", "删除旧项目的H5资源，路径=" + rexProjPath);
                        FileUtil.delete(rexProjPath);
                        rexProjDao.delete(lastRexProj);
                    }
                }


                // 更新项目状态
                toUpProj.setActive(true);
                // Update state 1 and clearing the tasks mark the update as applied, so the project
                // is not picked up again.
                toUpProj.setUpdateState(1);
                rexProjDao.update(toUpProj);
                rexNodeTaskDao.deleteAll();

                // The size is measured after all extractions and deletions, so it reflects the
                // installed project.
                long rexProjDirSize = FileUtil.getDirSize(rexProjAbsPath);
                SdkPreferences.setLastRexProjDirSize(rexProjDirSize);
                Logger.debug(TAG, "toUpdateRexProj", "执行解压更新，成功解压后的资源工程文件大小＝" + rexProjDirSize);

            } else {
                // 解压失败
                Logger.info(TAG, "toUpdateRexProj", "执行解压更新：文件解压失败，");
                // On failure, an active project is kept and marked with state 1, while an inactive
                // one is deleted. Folders already extracted or removed in the first pass are not
                // rolled back.
                if (toUpProj.isActive()) {
                    toUpProj.setUpdateState(1);
                    rexProjDao.update(toUpProj);
                } else {
                    rexProjDao.delete(toUpProj);
                }
                rexNodeTaskDao.deleteAll();
            }
        }

        Logger.info(TAG, "toUpdateRexProj", "执行解压更新：方法结束");
        Logger.stat(TAG, "toUpdateRexProj", "cost", "执行解压更新完成,完成状态:" + isOperAllSucc);
        return isOperAllSucc;
        
    }

    /**
     * 判断路径是否位于指定目录之内
     */
    private static boolean isWithinDir(String baseDir, String path) {
        // Canonical paths resolve "..", so "/r/p/n1/../n2/x" becomes "/r/p/n2/x". Appending the
        // separator stops "/r/p/n10/x" from passing for base "/r/p/n1". The base itself and any
        // IOException both give false.
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 同步进行更新检查
     */
    public static boolean syncCheckUpdate(boolean beUsingSDCard) {
        // Returns false when updates are disabled, and also when no project is waiting to update.
        if (!BusinessRegistry.updateEnabled) {
            Logger.info(TAG, "syncCheckUpdate", "执行解压更新-没有启用更新机制");
            return false;
        }

        boolean isUpdateSucc = false;
        RexProjDao rexProjDao = DaoFactory.getRexProjDao();
        RexProject toUpProj = rexProjDao.queryToUpdateProj();
        if (toUpProj != null) {
            if (updateRexProject(toUpProj)) {
                isUpdateSucc = true;
            } else {
                // 如果更新失败，删除项目。重新拷贝
                BusinessRegistry.deleteRexProj(beUsingSDCard);
                // If the built-in copy cannot be installed, its leftovers are deleted again so no
                // partial project remains.
                boolean isInitSucc = BusinessRegistry.initInnerRexProj(beUsingSDCard);
                if (!isInitSucc) {
                    BusinessRegistry.deleteRexProj(beUsingSDCard);
                }
                isUpdateSucc = false;
            }
        }

        // The entry configuration is reloaded on every path past the enabled check, whether or not
        // an update ran.
        UiRexConfig.initRexEntryConf();

        return isUpdateSucc;

    }
}
