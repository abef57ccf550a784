/*
 * Decides which UI resource package pages are served from, and builds a lookup from client API
 * names and node numbers to page URLs. initRexEntryConf uses the package recorded in the database,
 * or, when there is none, the one described by an XML file in the app assets. It sets the shared
 * static fields currentRexUrl, currentRexDir and currentRexProjNbr and refills urlByApiName.
 * getEntryUrl, openFileInCurrentRexProj and readFileInCurrentRexProj read that state, so they give
 * useful results only after initRexEntryConf has succeeded. Screen orientation plus the stored
 * config option choose which asset XML is read.
 */
package cn.uc.gamesdk.rex;

import android.os.Environment;

import cn.uc.gamesdk.core.AppContextHolder;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.dao.DaoFactory;
import cn.uc.gamesdk.dao.rex.RexNodeDao;
import cn.uc.gamesdk.dao.rex.RexProjDao;
import cn.uc.gamesdk.entity.rex.RexNode;
import cn.uc.gamesdk.entity.rex.RexProject;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.config.SdkPreferences;
import cn.uc.gamesdk.rex.vo.ClientApiConfVo;
import cn.uc.gamesdk.util.IoUtil;
import cn.uc.gamesdk.util.MapUtil;
import cn.uc.gamesdk.util.SdCardUtil;
import cn.uc.gamesdk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 该类负责管理界面配置文件
 */
class UiRexConfig
{
    private static final String LOG_TAG = "UIRexCtrlConf";

    /**
     * Asset-relative paths of the package description; getInitRexProjXmlPath may append "." plus
     * the stored option, e.g. "ucgamesdk/config/init_rexproj.xml.beta".
     */
    private static final String INIT_XML_PATH = "ucgamesdk/config/init_rexproj.xml";
    private static final String INIT_XML_PATH_LANDSCAPE = "ucgamesdk/config/init_rexproj_landscape.xml";
    private static final String TAG_PROJECT = "project";
    private static final String TAG_NODE = "node";
    private static final String TAG_CLIENTAPI = "clientapi";
    private static final String TAG_CLIENTAPI_FOR_URL = "clientapiForUrl";

    private static final String UCGAMESDK_DIR = "ucgamesdk";
    private static final String UI_DIR = "ui";
    private static final String UITEMP_DIR = "uitemp";
    private static final String HTM_EXT = ".htm";
    private static final String HTML_EXT = ".html";
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String FILE_PREFIX = "file://";

    /**
     * 映射表的初始容量
     */
    private static final int MAP_CAPACITY = 10;

    /**
     * 形式为{api:url,api:url}
     */
    private static HashMap<String, String> urlByApiName = new HashMap<String, String>(MAP_CAPACITY);

    public static String currentRexUrl = "";
    private static String currentRexDir = "";
    private static String currentRexProjNbr = "";

    /**
     * 获取当前资源包url
     */
    static public String getCurrentRexProjUrl()
    {
        Logger.debug(LOG_TAG, "getCurrentRexProjUrl", "url = " + currentRexUrl);
        return currentRexUrl;
    }

    /**
     * Keys can be client API names, clientapiForUrl names or node numbers, all filled by
     * initRexEntryConf; null is returned for an unknown key or before initialisation.
     */
    synchronized public static String getEntryUrl(String h5EntryKey)
    {
        return urlByApiName.get(h5EntryKey);
    }
    

    /**
     * 设置本地资源配置的option
     * 
     * @param option
     */
    public static void setRexConfigOption(String option)
    {
        // 判断option的合法性
        if (!isValidConfigOption(option))
        {
            // Any option outside "", "beta", "test" and "dev" is replaced: with "beta" in debug
            // mode, otherwise with "". For example, "qa" in a release build becomes "".
            if (GameConfig.debugMode) {//sdk内置测试环境
                option = "beta";
            } else {
                option = "";
            }

        }

        if (!StringUtil.equals(SdkPreferences.getRexConfigOption(), option)) // 设定的option有变时重置资源
        {
            Logger.debug(LOG_TAG, "setRexConfigOption", "\u8d44\u6e90\u914d\u7f6e\u9009\u9879\u6539\u53d8\uff0c\u5bf9\u8d44\u6e90\u8fdb\u884c\u91cd\u7f6e\u3002(\u65b0option=" + option
                    + ")vs(\u65e7option=" + SdkPreferences.getRexConfigOption() + ")");
            // Without an app context the reset is skipped, but the new option is still stored
            // below, so the next initialisation reads the XML chosen by it.
            if (GameConfig.appContext != null) {
                BusinessRegistry.resetRex(false);
            }
        }
        SdkPreferences.setRexConfigOption(option);
    }

    /**
     * 将指定相对路径文件名的文件转成inputstream返回
     * 
     * @param posFilePath：相对路径
     * @throws IOException
     */
    public static InputStream openFileInCurrentRexProj(String posFilePath) throws IOException
    {
        InputStream in = null;
        String path = "";

        // The asset URL prefix is set only by the fallback branch of initRexEntryConf, so this
        // picks assets versus the file system from the current package. The asset path is rebuilt
        // from currentRexProjNbr, while the file path uses currentRexDir.
        if (currentRexUrl.startsWith("file:///android_asset"))
        {
            // 资源管理是从assets下获取资源
            path = buildAssetRexProjPath(currentRexProjNbr) + File.separator + posFilePath;
            Logger.debug(LOG_TAG, "getFileInCurrentRexProj", "path = assets\u76ee\u5f55\u8def\u5f84\uff1a" + path);
            in = AppContextHolder.openAsset(path);
        }
        else
        {
            // 资源管理是从文件目录中获取资源
            path = currentRexDir + File.separator + posFilePath;
            Logger.debug(LOG_TAG, "getFileInCurrentRexProj", "path = " + path);
            // A missing file makes FileInputStream throw FileNotFoundException, which reaches the
            // caller as the declared IOException.
            File file = new File(path);
            in = new FileInputStream(file);
        }

        // The caller owns the returned stream and must close it; readFileInCurrentRexProj does so
        // in its finally block.
        return in;
    }
    
    /**
     * 读取currentRexProject中的某个文件
     * 
     * @param posFilePath:文件在包上的相对路径
     * @throws IOException
     */
    public static String readFileInCurrentRexProj(String posFilePath)
            throws IOException
    {
        InputStream in = null;
        try
        {
            in = openFileInCurrentRexProj(posFilePath);
            return IoUtil.readString(in);
        }
        finally
        {
            // Runs on success and on failure, so the stream from openFileInCurrentRexProj is
            // closed even when reading throws.
            IoUtil.closeQuietly(in);
        }
    }

    /**
     * 构建资源包路径
     * 
     * @param rexProjNbr
     * @param isUsingSD
     */
    public static String buildRexProjPath(String rexProjNbr, boolean isUsingSD)
    {
        // For example, package number "P1" gives "<filesDir>/ucgamesdk/ui/P1", because the base
        // directory below is always the internal one.
        return getRexProjBaseDir(isUsingSD) + File.separator + rexProjNbr;
    }
 
    /**
     * 取得资源包所在的根目录
     * 
     * @param isUsingSD
     */
	public static String getRexProjBaseDir(boolean isUsingSD) {
		String rexProjAbsPath = null;
		// 始终使用应用内部目录
		isUsingSD = false;
		// isUsingSD was just set to false, so the else branch runs for every caller and the
		// argument has no effect on the result.
		if(isUsingSD) {
			//外置sdcard下
			String sdPath = SdCardUtil.getSdCardPath();
			rexProjAbsPath = sdPath + File.separator + UCGAMESDK_DIR+GameConfig.gameParams.getGameId()
					+ File.separator + UI_DIR;

		} else {
			//应用内部目录下
			String filesDir = GameConfig.appContext.getFilesDir().getAbsolutePath();
			rexProjAbsPath = filesDir + File.separator + UCGAMESDK_DIR
					+ File.separator + UI_DIR;

		}
		
		
		return rexProjAbsPath;
	}

    /**
     * 构建assets内的资源包路径
     * 
     * @param rexProjNbr
     */
    public static String buildAssetRexProjPath(String rexProjNbr)
    {
        return UCGAMESDK_DIR + File.separator + UI_DIR + File.separator + rexProjNbr;
    }

    /**
     * 取得资源节点对应的临时目录路径
     * 
     * @param rexNode
     */
    public static String getRexNodeTempPath(RexNode rexNode)
    {
		File sdcard = Environment.getExternalStorageDirectory();
		// A node without a temp directory name has no temp path, and null is returned.
		if(StringUtil.isEmpty(rexNode.getTempDirName())) {
			return null;
		}
		// The two layouts differ: on writable external storage the game id is its own directory
		// under "ucgamesdk", while the internal fallback has no game id segment.
		if(sdcard!=null && sdcard.canWrite())
		{
			//外置sdcard下
			return sdcard.getAbsolutePath() + File.separator + UCGAMESDK_DIR+File.separator+GameConfig.gameParams.getGameId()+
				File.separator + UITEMP_DIR + File.separator + rexNode.getTempDirName();
		} else {
			//应用内部目录下
			return  AppContextHolder.getContext().getFilesDir().getAbsolutePath() + File.separator + UCGAMESDK_DIR + 
				File.separator + UITEMP_DIR + File.separator + rexNode.getTempDirName();
		}

    }
    


    
    //----------------------以下是业务流程中所需的方法-----------------------------


    private static void initClientApiForUrl() {
        // Reads every clientapiForUrl element from the asset XML and puts its name and URL
        // straight into urlByApiName, with no package prefix and no hash added.
        InputStream is = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            XmlPullParser xmlParser = factory.newPullParser();

            is = AppContextHolder.openAsset(getInitRexProjXmlPath());

            xmlParser.setInput(is, null);
            int xmlEventType;
            while ((xmlEventType = xmlParser.next()) != XmlPullParser.END_DOCUMENT)
            {
                if (xmlEventType == XmlPullParser.START_TAG
                        && TAG_CLIENTAPI_FOR_URL.equals(xmlParser.getName()))
                {
                    // Attributes are read by position, so the name must be the first attribute and
                    // the URL the second, whatever their names in the XML.
                    String apiName = xmlParser.getAttributeValue(0);
                    String url = xmlParser.getAttributeValue(1);

                    // put replaces any mapping added earlier by initRexEntryConf for the same
                    // name, so a clientapiForUrl entry wins over a clientapi entry.
                    urlByApiName.put(apiName, url);
                }
            }
        }
        catch (XmlPullParserException e)
        {
            Logger.error(LOG_TAG, "initClientApiForUrl", "resource manager error",
                    "\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
            // On a parse or read error, entries added before the failure stay in the map and
            // initRexEntryConf still goes on.
            return;
        }
        catch (IOException e)
        {
            Logger.error(LOG_TAG, "initClientApiForUrl", "resource manager error",
                    "\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
            return;
        }
        finally
        {
            IoUtil.closeQuietly(is);
        }

    }
    
    /**
     * 初始化资源模块的UI控制xml配置
     */
    public static boolean initRexEntryConf()
    {
        // Clearing first keeps mappings from a previously loaded package from surviving a
        // re-initialisation.
        urlByApiName.clear();
        
        RexProjDao rexProjDao = DaoFactory.getRexProjDao();
        // A non-null record means a downloaded package is current; its location comes from the
        // record's own isUsingSD flag, not from the argument passed here.
        RexProject dbRexProj = rexProjDao.queryCurrentProj(BusinessRegistry.isUsingSdCard());
        HashMap<String, ClientApiConfVo> clientApiNodeMap = null; // 客户端api-资源节点配置
        ArrayList<RexNode> rexNodeList = null;

        if (dbRexProj != null) // 数据库当前资源包信息
        {
            RexNodeDao rexNodeDao = DaoFactory.getRexNodeDao();
            rexNodeList = rexNodeDao.findRexNodes(dbRexProj);
            // Even for a downloaded package, the API-to-node mapping comes from the asset XML, not
            // from the package, which is why isRexNodesFitClientApi checks new packages against
            // that same XML.
            clientApiNodeMap = getAssetsClientApiNodeMap();

            currentRexDir = buildRexProjPath(dbRexProj.getProjNbr(), dbRexProj.isUsingSD());
            currentRexUrl = FILE_PREFIX + currentRexDir;
            currentRexProjNbr = dbRexProj.getProjNbr();
        }
        else
        // 取默认资源包信息
        {

            RexProject assetRexProj = getAssetsRexProj();
            if (null == assetRexProj)
            {
                Logger.info(LOG_TAG, "initUIHtmlEntryConf", "\u8d44\u6e90\u6a21\u5757\uff0d\u521d\u59cb\u5316\u754c\u9762\u914d\u7f6e-\u5931\u8d25\uff0c\u521d\u59cb\u5316\u8d44\u6e90\u9879\u76ee\u4e3a\u7a7a");
                // Returning false leaves urlByApiName empty and the current* fields as they were.
                return false;
            }

            currentRexProjNbr = assetRexProj.getProjNbr();
            rexNodeList = assetRexProj.getRexNodeList();
            clientApiNodeMap = assetRexProj.getClientApiNodeMap();
            
            
            currentRexUrl = "file:///android_asset/" + buildAssetRexProjPath(assetRexProj.getProjNbr());
            // An empty directory together with the asset URL makes openFileInCurrentRexProj read
            // through AppContextHolder.openAsset.
            currentRexDir = "";
        }

        
        // 将资源节点代码和资源节点入口做成映射关系
        HashMap<String, String> nodeNbrEntryMap = new HashMap<String, String>();
        if(rexNodeList != null){
            Iterator<RexNode> rexNodeIterator = rexNodeList.iterator();

            while (rexNodeIterator.hasNext())
            {
                RexNode rexNode = rexNodeIterator.next();
                String entry = rexNode.getEntry();
                String rexNodeNbr = rexNode.getNodeNbr();
                // If two nodes share a number, the later one's entry replaces the earlier one.
                nodeNbrEntryMap.put(rexNodeNbr, entry);
            }
        }

        // 刷入配置文件中的api映射关系
        Iterator<String> keyIter = clientApiNodeMap.keySet().iterator();
        while (keyIter.hasNext())
        {
            String clientApiName = keyIter.next();
            ClientApiConfVo apiConfVo = clientApiNodeMap.get(clientApiName);
            String entryNodeNbr = apiConfVo.getEntryNodeNbr(); // 入口节点
            String nodeEntry = nodeNbrEntryMap.get(entryNodeNbr);
            String hash = apiConfVo.getHash();
            // APIs whose node is absent from the list or has an empty entry get no mapping, so
            // getEntryUrl returns null for them.
            if (!StringUtil.isEmpty(nodeEntry))
            {
                // Lower-casing is used only for the prefix test; the stored URL keeps the entry's
                // original case.
                String nodeEntryStr = nodeEntry.toLowerCase();
                if (nodeEntryStr.startsWith(HTTP_PREFIX)
                        || nodeEntryStr.startsWith(HTTPS_PREFIX)
                        || nodeEntryStr.startsWith(FILE_PREFIX))
                {
                    // 如果入口路径是http://https://等，则在url+hash后再put
                    urlByApiName.put(clientApiName, nodeEntry + hash);
                } else
                {
                    urlByApiName.put(clientApiName, currentRexUrl + File.separator + entryNodeNbr +
                        File.separator + nodeEntry + hash);
                }
            }
        }

        // 添加配置文件中clientapiForUrl的映射
        initClientApiForUrl();

        // 创建对资源项目里节点的映射关系
        if (rexNodeList != null)
        {
            // This runs after clientapi and clientapiForUrl entries are in place, and containsKey
            // below keeps any key already taken by those from being overwritten by a node URL.
            Iterator<RexNode> ri = rexNodeList.iterator();
            while (ri.hasNext())
            {
                RexNode rexNode = ri.next();
                String rexNodeNbr = rexNode.getNodeNbr();
                String entry = rexNode.getEntry();
                //仅在尚未映射且入口不为空时加入映射
                if(!urlByApiName.containsKey(rexNodeNbr) && StringUtil.isNotEmpty(entry))
                {
                    // Node URLs get no hash; node "n2" with entry "list.html" becomes
                    // currentRexUrl + "/n2/list.html".
                    String url = currentRexUrl + File.separator + rexNodeNbr +
                        File.separator + entry;
                    urlByApiName.put(rexNodeNbr, url);
                }
            }

        }

        Logger.info(LOG_TAG, "initUIHtmlEntryConf", "\u8d44\u6e90\u6a21\u5757\uff0d\u521d\u59cb\u5316\u754c\u9762\u914d\u7f6e-api\u5230\u754c\u9762html\u7684\u6620\u5c04\uff1a"
                + MapUtil.format(urlByApiName));
        // True means a package was chosen, even if no mapping ended up in urlByApiName.
        return true;

    }
    
       
    /**
     * 取内嵌的资源项目,从assets下读取的xml
     */
    public static RexProject getAssetsRexProj()
    {
        // Builds the built-in package from the project, node and clientapi elements of the asset
        // XML; a later clientapi element with the same name replaces an earlier one.
        RexProject rexProj = null;
        HashMap<String, ClientApiConfVo> initClientApiNodeMap = new HashMap<String, ClientApiConfVo>(); // 客户端api-资源节点配置
        ArrayList<RexNode> rexNodeList = new ArrayList<RexNode>();
        InputStream is = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            factory.setValidating(false);
            XmlPullParser xmlParser = factory.newPullParser();

            is = AppContextHolder.openAsset(getInitRexProjXmlPath());

            xmlParser.setInput(is, null);
            rexProj = new RexProject();
            int xmlEventType;
            while ((xmlEventType = xmlParser.next()) != XmlPullParser.END_DOCUMENT)
            {
                if (xmlEventType == XmlPullParser.START_TAG
                        && TAG_PROJECT.equals(xmlParser.getName()))
                {
                    // Positional attributes: index 0 is the project number and index 2 the SDK
                    // version; index 1 is not read.
                    rexProj.setProjNbr(xmlParser.getAttributeValue(0)); // 资源项目编号
                    rexProj.setSdkVersion(xmlParser.getAttributeValue(2)); // 资源项目依赖的sdk版本号
                }
                if (xmlEventType == XmlPullParser.START_TAG
                        && TAG_NODE.equals(xmlParser.getName()))
                {
                    RexNode rexNode = new RexNode();
                    rexNode.setSiteNbr(xmlParser.getAttributeValue(0)); // 站点编号
                    rexNode.setNodeNbr(xmlParser.getAttributeValue(1)); // 资源节点编号
                    rexNode.setEntry(xmlParser.getAttributeValue(2)); // 资源入口
                    rexNodeList.add(rexNode);
                }
                if (xmlEventType == XmlPullParser.START_TAG
                        && TAG_CLIENTAPI.equals(xmlParser.getName()))
                {
                    String apiName = xmlParser.getAttributeValue(0);
                    ClientApiConfVo apiConfVo = new ClientApiConfVo();
                    apiConfVo.setApiName(apiName);
                    apiConfVo.setEntryNodeNbr(xmlParser.getAttributeValue(1)); // 资源节点编号
                    apiConfVo.setHash(xmlParser.getAttributeValue(2)); // hash

                    initClientApiNodeMap.put(apiName, apiConfVo);
                }

            }
            // The node list and API map are attached only after the whole document parses; any
            // error returns null instead of a partly filled project.
            rexProj.setRexNodeList(rexNodeList);
            rexProj.setClientApiNodeMap(initClientApiNodeMap);

        }
        catch (XmlPullParserException e)
        {
            Logger.error(LOG_TAG, "getAssetsRexProj", "resource manager error",
                    "\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
            return null;
        }
        catch (IOException e)
        {
            Logger.error(LOG_TAG, "getAssetsRexProj", "resource manager error",
                    "\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
            return null;
        }
        finally
        {
            IoUtil.closeQuietly(is);
        }

        return rexProj;
    }

    /**
     * 获取从assets下读到的客户api－资源节点映射。
     */
    public static HashMap<String, ClientApiConfVo> getAssetsClientApiNodeMap(){
        // Parses only clientapi elements from the same asset XML as getAssetsRexProj, keyed by API
        // name, with later duplicates replacing earlier ones.
        HashMap<String, ClientApiConfVo> initClientApiNodeMap = new HashMap<String, ClientApiConfVo>(); // 客户端api-资源节点配置
        InputStream is = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            factory.setValidating(false);
            XmlPullParser xmlParser = factory.newPullParser();

            is = AppContextHolder.openAsset(getInitRexProjXmlPath());
            
            xmlParser.setInput(is, null);
            int xmlEventType;
            while ((xmlEventType = xmlParser.next()) != XmlPullParser.END_DOCUMENT)
            {
                if (xmlEventType == XmlPullParser.START_TAG
                        && TAG_CLIENTAPI.equals(xmlParser.getName()))
                {
                    String apiName = xmlParser.getAttributeValue(0);
                    ClientApiConfVo apiConfVo = new ClientApiConfVo();
                    apiConfVo.setApiName(apiName);
                    apiConfVo.setEntryNodeNbr(xmlParser.getAttributeValue(1)); // 资源节点编号
                    apiConfVo.setHash(xmlParser.getAttributeValue(2)); // hash

                    initClientApiNodeMap.put(apiName, apiConfVo);
                }

            }

        }
        catch (XmlPullParserException e)
        {
            Logger.error(LOG_TAG, "getAssetsClientApiNodeMap", "resource manager error",
                    "\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
            // Unlike getAssetsRexProj, errors return the entries parsed so far, so callers never
            // receive null.
            return initClientApiNodeMap;
        }
        catch (IOException e)
        {
            Logger.error(LOG_TAG, "getAssetsClientApiNodeMap", "resource manager error",
                    "\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
            return initClientApiNodeMap;
        }
        finally
        {
            IoUtil.closeQuietly(is);
        }
        return initClientApiNodeMap;
    }

    /**
     * 判断新包是否符合当前版本的要求
     * 
     * @param rexNodeList
     */
    public static boolean isRexNodesFitClientApi(ArrayList<RexNode> rexNodeList)
    {
        // Returns true only if every node used by an asset clientapi element exists in the new
        // list and has an entry that is an http(s) URL or ends in .html or .htm.
        HashMap<String, ClientApiConfVo> map = getAssetsClientApiNodeMap();
        Iterator<String> keyIter = map.keySet().iterator();
        HashSet<String> clientApiNodeNbrSet = new HashSet<String>();

        // 取出客户端api对应的资源节点号－nodeNbr
        while (keyIter.hasNext())
        {
            String key = keyIter.next();
            ClientApiConfVo vo = map.get(key);
            String entryNodeNbr = vo.getEntryNodeNbr();
            // Entry node values that are themselves URLs are not node numbers, so they are left
            // out of the coverage check.
            if(!entryNodeNbr.startsWith(FILE_PREFIX) && !entryNodeNbr.startsWith(HTTP_PREFIX) && !entryNodeNbr.startsWith(HTTPS_PREFIX)) 
            {
            	clientApiNodeNbrSet.add(entryNodeNbr); // 入口节点
            }

        }

        // 将节点列表中的节点编号及节点取出来
        int rexNodelistSize = rexNodeList.size();
        HashSet<String> rexNodeNbrSet = new HashSet<String>(rexNodelistSize);
        HashMap<String, RexNode> rexNodeMap = new HashMap<String, RexNode>(rexNodelistSize);
        Iterator<RexNode> listIter = rexNodeList.iterator();
        while (listIter.hasNext())
        {
            RexNode rn = listIter.next();
            String nodeNbr = rn.getNodeNbr();
            rexNodeNbrSet.add(rn.getNodeNbr());
            rexNodeMap.put(nodeNbr, rn);
        }

        // 检查客户端api对应的nodeNbr是否覆盖于新项目nodeNbr
        if (!rexNodeNbrSet.containsAll(clientApiNodeNbrSet))
        {
            // Fails when any required node number is absent from the new list; extra nodes in the
            // list are allowed.
            Logger.debug(LOG_TAG, "isRexNodesFitClientApi",
                    "\u8d44\u6e90\u66f4\u65b0\uff0d\u5ba2\u6237\u7aefapi\u8d44\u6e90\u8282\u70b9\u6620\u5c04\u5173\u7cfb\u6821\u9a8c\uff0d\u5982\u679c\u8fdb\u884c\u66f4\u65b0\uff0c\u5c06\u5bfc\u81f4\u8282\u70b9\u7f3a\u5931");
            return false;
        }

        // 校验客户端api里节点对应的资源节点入口
        Iterator<String> caNbrIter = clientApiNodeNbrSet.iterator();
        while (caNbrIter.hasNext())
        {
            String caNbr = caNbrIter.next();
            // get cannot return null here, because containsAll above has already confirmed that
            // every number in the set is a key of rexNodeMap.
            String rexNodeEntry = rexNodeMap.get(caNbr).getEntry();
            if (rexNodeEntry == null)
            {
                Logger.debug(LOG_TAG, "isRexNodesFitClientApi",
                        "\u8d44\u6e90\u66f4\u65b0\uff0d\u5ba2\u6237\u7aefapi\u8d44\u6e90\u8282\u70b9\u6620\u5c04\u5173\u7cfb\u6821\u9a8c\uff0d\u8282\u70b9\u4ee3\u7801\uff1d(" + caNbr + ")\u5165\u53e3\u4e0d\u80fd\u4e3a\u7a7a");
                return false;
            }
            // 入口需是html或以http://或https://开头
            if (!rexNodeEntry.startsWith(HTTP_PREFIX)
                    && !rexNodeEntry.startsWith(HTTPS_PREFIX)
                    && !rexNodeEntry.endsWith(HTML_EXT)
                    && !rexNodeEntry.endsWith(HTM_EXT))
            {
                // The prefix and suffix tests are case-sensitive, so "INDEX.HTML" fails here even
                // though initRexEntryConf lower-cases entries for its own prefix test.
                Logger.debug(LOG_TAG, "isRexNodesFitClientApi",
                        "\u8d44\u6e90\u66f4\u65b0\uff0d\u5ba2\u6237\u7aefapi\u8d44\u6e90\u8282\u70b9\u6620\u5c04\u5173\u7cfb\u6821\u9a8c\uff0d\u8282\u70b9\u4ee3\u7801\uff1d(" + caNbr
                                + ")\u5165\u53e3\u6587\u4ef6\u5fc5\u987b\u4ee5html\uff0chtm\u7ed3\u5c3e");
                return false;
            }
        }

        return true;

    }
    
	private static String getOrientationInitPath(){
		// Only the base name depends on orientation; getInitRexProjXmlPath may then append the
		// option suffix.
		String initPath = INIT_XML_PATH;
		if (AppContextHolder.isLandscape()) {
			initPath = INIT_XML_PATH_LANDSCAPE;
		} 
		return initPath;
		
	}


	/**
	 * 根据options来判断要加载哪个资源配置文件
	 */
	private static String getInitRexProjXmlPath(){
		//读取基础资源配置文件路径
		String orientationPath = getOrientationInitPath();
		//读取出带要求的option的资源包路径
		String resultPath = orientationPath;
		
        // With option "test" in portrait, the candidate is
        // "ucgamesdk/config/init_rexproj.xml.test".
        if(!StringUtil.isEmpty(SdkPreferences.getRexConfigOption())){
            resultPath = orientationPath + "." + SdkPreferences.getRexConfigOption();
            // The stream is opened only to test that the asset exists, and the finally block
            // closes it again.
            InputStream is = null;
            try
            {
                is = AppContextHolder.openAsset(resultPath);
            
            }
            catch (IOException e)
            {
            	//如果读取失败则返回原路径
                Logger.debug(LOG_TAG, "getInitRexProjXmlPath", "\u8bfb\u53d6\u8d44\u6e90\u914d\u7f6e\u6587\u4ef6\u5931\u8d25\uff0casset path="+resultPath);
                // A missing option-specific asset falls back to the plain orientation file, so a
                // bad option never leaves the parsers without an input.
                resultPath = orientationPath;   
            } finally{
	            IoUtil.closeQuietly(is);
            }
        }

		Logger.info(LOG_TAG, "getInitRexProjXmlPath", "\u52a0\u8f7d\u8d44\u6e90\u914d\u7f6e\u6587\u4ef6\uff0casset path="+resultPath);
		return resultPath;
	}
	
	/**
	 * 如果该值有效:默认option ("",beta,test,dev),返回true
	 * @param option 
	 */	
	private static boolean isValidConfigOption(String option){
		if(StringUtil.equals(option,"")){
			return true;
		}
		
		// Exact, case-sensitive matches only; "Beta" is rejected and setRexConfigOption then
		// replaces it.
		if("beta".equals(option) || "test".equals(option) || "dev".equals(option)){
			return true;
		} 
		
		return false;
	}

}
