/*
 * Static facade over an AS document store: callers pass a full path or a docId plus a project
 * code, get an As7Service from a lazily built static cache, and then resolve paths to docIds, read
 * sizes, open download streams or list folders. Listing goes through getDirListByDocId (recursive)
 * or getDirListByDocId2 (one level), which turn the dir-list response into maps with keys id,
 * text, path, items and file. mapToList and mapToListFolder then flatten those trees into path
 * strings. The two static service fields are shared by every method and filled on first use from
 * the config properties.
 */
package com.renrirex.common.anyshare;

import com.renrirex.common.anyshare.auth.SsoAuth;
import com.renrirex.nonEctd.utils.PropertiesUtils;
import com.renrirex.nonEctd.utils.StringUtils;

import io.contentBusAPI.docAccess.client.ApiException;
import io.contentBusAPI.docAccess.client.auth.Authentication;
import io.contentBusAPI.docAccess.client.model.DirListReq;
import io.contentBusAPI.docAccess.client.model.DirListRes;
import io.contentBusAPI.docAccess.client.model.DirListResDir;
import io.contentBusAPI.docAccess.client.model.DirListResFile;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * aishu服务 - 连接AS文件系统
 * 
 * 使用方法：
 * fileE = AishuServiceApi.getInputStream(docId, ext); //docId为AS文件的docId
 *
 */
public class AishuServiceApi {
	private static final Logger logger = LogManager.getLogger(AishuServiceApi.class);
	
	/**
	 * Cache filled by getAs7Service; once set, every call that reaches getAs7Service returns this
	 * instance.
	 */
	private static As7Service aishuImportServiceYPD=null;

	/**
	 * Filled by getAishuService for numbers not starting with YPD, using the result of
	 * getAs7Service, so it refers to the same object as the YPD field.
	 */
	private static As7Service aishuImportServiceYFB = null;
	
    /**
	 * 作用：aishu 获取文件流
	 *
	 * 使用方法：fileE=AishuServiceApi.getInputStream(docId,"YFB_DEV"); //docId为要下载文件的docId
	 *
	 * @param docId aishu 要下载的文件docid
	 * @param ext aishu，课题编号
	 */
    public static InputStream getInputStream(String docId ,String ext) throws Exception {
		// The stream is null when the download fails (see As7Service.downloadStream); the caller
		// is responsible for closing a non-null stream.
		As7Service service = getAs7Service(ext);
		return service.downloadStream(docId);
	}

	/**
	 * 作用：aishu 获取文件大小
	 *
	 * 使用方法： XXXX=AishuServiceApi.getSize("/AAA/aa.txt","YFB_DEV"); //fileFullPath文件全路径加文件名
	 *
	 * @param path aishu 文件全路径
	 * @param ext aishu，课题编号
	 */
    public static long getSize(String path, String ext) throws Exception {
    	// Costs two server calls: one to resolve the path to a docId, one to fetch the download
    	// metadata whose size field is returned.
    	String docId = getDocId(path, ext);
		As7Service service = getAs7Service(ext);
		return service.getSize(docId);
	}
    
     
	//连接AS的配置信息
    public static As7Service getAs7Service(String ext) {

		// Built once from config on the first call; ext is not read, so every project code
		// receives this same instance afterwards.
		if(aishuImportServiceYPD == null){
	
				PropertiesUtils propertiesUtils = new PropertiesUtils();
				Properties configProperties = propertiesUtils.getConfigProperties();		
						//连接AS的配置信息
		    		String url = configProperties.getProperty("as.url")   ;
		    		String username = configProperties.getProperty("as.username") ;				
					String clientId = configProperties.getProperty("as.clientId")   ;
					String redirectUrl = configProperties.getProperty("as.redirectUrl") ;
					String pluginId = configProperties.getProperty("as.pluginId");
					String pluginSecret = configProperties.getProperty("as.pluginSecret");
					// pluginSecret is passed to SsoAuth but kept out of this log line.
					logger.info("getAs7Service连接AS的配置信息："
							+"url [" + url + "]"
					   		+"，username [" + username + "]"
							+"，clientId [" + clientId + "]"
							+"，redirectUrl [" + redirectUrl + "]"
							+"，pluginId [" + pluginId + "]");
					
		    		Authentication auth = new SsoAuth(
		    				url, username, clientId, redirectUrl, pluginId, pluginSecret );
		    		
					  // The same url feeds both the API client and SsoAuth, and auth is attached
					  // before the instance is returned to any caller.
					  aishuImportServiceYPD = new As7Service(url);
					  aishuImportServiceYPD.setAuth(auth);
				
		}
		return aishuImportServiceYPD; 	 
		  	
	}
    
     /**
 	 * 作用：aishu 通过文件全路径获取文件DocId
 	 * 
 	 * 使用方法：XXXX= AishuServiceApi.getDocId("/AAA/aa.txt","YPD"); //fileFullPath文件全路径加文件名
 	 * 
 	 * @param fileFullPath aishu 文件全路径
 	 * @param ext aishu，课题编号
 	 */
	public static String getDocId(String fileFullPath, String ext) {
		String docId = "";
		try {
			As7Service service = getAs7Service(ext);
			// Any failure is logged and rethrown as an unchecked RuntimeException carrying only
			// the message, so callers need no throws clause and the original exception is not
			// attached as the cause.
			docId = service.getDocId(fileFullPath);
		} catch (Exception e) {
			logger.error("getDocId方法，参数：fileFullPath：["+fileFullPath +"]，ext：["+ext+"]， 获取docId失败："+ e.toString());
			throw new RuntimeException("获取docId失败:"+e.getMessage());
		}
		return docId;
	}
 	 
	/**
	 * 作用：aishu通过docId获取该目录下：文件和文件夹(递归下级)
	 * 参数：
	 * docId：AS文件系统文件或目录ID
	 */
	public static List<Map<String,Object>> getDirListByDocId(String docId,String registNumber,String docPath) throws Exception {
		// One list request per directory: folders come first and each is recursed into before the
		// next, then files are appended with empty items. Paths grow by name plus "/" per level,
		// e.g. docPath "" with folder "A" holding "b.txt" gives paths "A" and "A/b.txt".
		DirListReq req = new DirListReq();
		try {		
			req.docid(docId);			
			DirListRes res = getAishuService(registNumber)
											.api.efastV1DirListPost(req);
			
			List<DirListResDir> listDir = res.getDirs();
			List<DirListResFile> listFile =res.getFiles(); 
			List<Map<String,Object>> listItems = new ArrayList(); 
			String folderDocId = "";
			String fileDocId ="";		
			for (int i=0;i<listDir.size();i++) {
				Map<String,Object> mapItems = new HashMap<String,Object>();
				
				DirListResDir dirListResDir = listDir.get(i);
				folderDocId = dirListResDir.getDocid();
				
				mapItems.put("id", folderDocId);
				mapItems.put("text", dirListResDir.getName());	
				mapItems.put("path", docPath+dirListResDir.getName());			
			 	
				
				List<Map<String,Object>> listItems2 = getDirListByDocId(folderDocId,registNumber,docPath+dirListResDir.getName()+"/");
				
				mapItems.put("items", listItems2);				
				// The raw response object is kept under "file"; mapToList and mapToListFolder tell
				// files from folders by its type.
				mapItems.put("file", dirListResDir);
				listItems.add(mapItems);
			}
			
			for (int i=0;i<listFile.size();i++) {
				DirListResFile dirListResFile = listFile.get(i);
				fileDocId =dirListResFile.getDocid();
				Map<String,Object> mapItems = new HashMap<String,Object>();
				mapItems.put("id", fileDocId);
				mapItems.put("text", dirListResFile.getName());	
				mapItems.put("path", docPath+dirListResFile.getName());					
				mapItems.put("items", new ArrayList());				
				mapItems.put("file", dirListResFile);
				 
				listItems.add(mapItems);
			}
			
			return listItems;
		} catch (ApiException e) {
			logger.error("DEPM00 efastV1DirListPost:"+ 
							e.getCode() +" "+ 
							e.getResponseBody() +" "+
							e.getResponseHeaders());
			// Both catch blocks log and rethrow the same exception, so a failure at any depth of
			// the recursion aborts the whole listing.
			throw e;
		}catch( Exception e1) {		
			logger.error("DEPM00 getDirListByDocId:"+e1.getMessage());
			throw e1;
		}
		
	}
	
	
	/**
	 * 作用：aishu通过docId获取该目录下：文件和文件夹(不递归下级)
	 * 
	 * docId：AS文件系统文件或目录ID
	 */
	public static List<Map<String,Object>> getDirListByDocId2(String docId,String registNumber,String docPath) throws Exception {
		// Same map shape as getDirListByDocId but with a single request: folders get an empty
		// items list, so flattening sees no children.
		DirListReq req = new DirListReq();
		try {			 
			req.docid(docId);			
			DirListRes res = getAishuService(registNumber)
										  .api.efastV1DirListPost(req);
			
			List<DirListResDir> listDir = res.getDirs();
			List<DirListResFile> listFile =res.getFiles();

			List<Map<String,Object>> listItems = new ArrayList(); 

			String folderDocId = "";
			String fileDocId ="";
		
			for (int i=0;i<listDir.size();i++) {
				Map<String,Object> mapItems = new HashMap<String,Object>();
				
				DirListResDir dirListResDir = listDir.get(i);
				folderDocId = dirListResDir.getDocid();
				
				mapItems.put("id", folderDocId);
				mapItems.put("text", dirListResDir.getName());	
				mapItems.put("path", docPath+dirListResDir.getName());			 
				
				mapItems.put("items", new ArrayList());				
				mapItems.put("file", dirListResDir);
				listItems.add(mapItems);
			}
			
			for (int i=0;i<listFile.size();i++) {
				DirListResFile dirListResFile = listFile.get(i);
				fileDocId =dirListResFile.getDocid();
				Map<String,Object> mapItems = new HashMap<String,Object>();
				mapItems.put("id", fileDocId);
				mapItems.put("text", dirListResFile.getName());	
				mapItems.put("path", docPath+dirListResFile.getName());					
				mapItems.put("items", new ArrayList());				
				mapItems.put("file", dirListResFile);
				 
				listItems.add(mapItems);
			}
			
			return listItems;
		} catch (ApiException e) {
			logger.error("DEPM00 efastV1DirListPost:"+ 
							e.getCode() +" "+ 
							e.getResponseBody() +" "+
							e.getResponseHeaders());
			throw e;
		}catch( Exception e1) {		
			logger.error("DEPM00 getDirListByDocId:"+e1.getMessage());
			throw e1;
		}		
	}
 	
	/**
	 * 作用：aishu通过注册号获取相应课题的AS服务
	 * 
	 */	
	public static As7Service getAishuService(String cur_registNumber){
		 try { 
			 // Codes starting with YPD in any letter case use one field, all others the other. A
			 // null code throws NullPointerException here, which is logged and rethrown.
			 if (cur_registNumber.toUpperCase().startsWith("YPD")) {
				 if(aishuImportServiceYPD == null) {
					 aishuImportServiceYPD = getAs7Service(cur_registNumber);
				 }
				 return aishuImportServiceYPD;
			 }else {
				 if(aishuImportServiceYFB == null) {
					 aishuImportServiceYFB = getAs7Service(cur_registNumber);
				 }
				 return aishuImportServiceYFB;
			}
		 } catch (Exception e) {
			
			logger.error("getAishuService异常："+e.toString());
			throw e;
		 }		
	}
	
	
	/**
	 * 作用：获取aishu的子目录及递归子目录的文件的路径
	 * 
	 * path：AS文件系统目录全路径
	 * ext：课题编号
	 */
	public static List<String> getAsAllFile(String path, String ext) {
		logger.info("getAsAllFile输入参数path："+path +";ext:"+ ext);
		List<String> result = new ArrayList<String>();
		// 获取文件下的该目录下的文件和文件夹
		try {
			String rootDocId = getDocId(path, ext);
			logger.info("getAsAllFile的rootDocId："+rootDocId);
			// Paths come out relative to the given folder because the listing starts with an empty
			// docPath.
			List<Map<String,Object>> listItems = getDirListByDocId(rootDocId,ext,"");
			logger.info("getAsAllFile的listItems："+listItems);
			//把As文件夹递归下级的文件名所有路径
	    	result = mapToList(listItems);
			 
			return result;
		} catch (Exception e) {
			// Every failure, including an unknown path, is logged and turns into an empty list, so
			// an empty result does not distinguish an error from an empty folder.
			e.printStackTrace();
			logger.error("getAsAllFile异常："+e.toString());
		}
		return new ArrayList<String>();
		 
		
	}
	
	/**
	 * 作用：获取aishu的子目录及递归子目录的路径
	 * 
	 * path：AS文件系统目录全路径
	 * ext：课题编号
	 */
	public static List<String> getAsAllFolder(String path, String ext) {
		List<String> result = new ArrayList<String>();
		// 获取文件下的该目录下的文件和文件夹
		try {
			String rootDocId = getDocId(path, ext);
			// Only folder paths are kept, at every depth, in pre-order: each folder precedes its
			// own subfolders.
			List<Map<String,Object>> listItems = getDirListByDocId(rootDocId,ext,"");
			//把As文件夹递归下级的文件夹所有路径
	    	result = mapToListFolder(listItems);
			 
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("getAsAllFolder异常："+e.toString());
		}
		return new ArrayList<String>();
		 
	}
	
	/**
	 * 作用：获取aishu该目录下(不递归下级)的文件的路径
	 * 
	 * path：AS文件系统目录全路径
	 * ext：课题编号
	 */
	public static List<String> getAsFile(String path, String ext) {
		logger.info("getAsFile输入参数path："+path +";ext:"+ ext);
		List<String> result = new ArrayList<String>();
		// 获取文件下的该目录下的文件和文件夹
		try {
			String rootDocId = getDocId(path, ext);
			logger.info("getAsAllFile的rootDocId："+rootDocId);
			// With the one-level listing, files inside nested folders are not included; only files
			// directly under path are returned.
			List<Map<String,Object>> listItems = getDirListByDocId2(rootDocId,ext,"");
			logger.info("getAsAllFile的listItems："+listItems);
			//把As文件夹下的文件名所有路径
	    	result = mapToList(listItems);
			 
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("getAsFile异常："+e.toString());
		}
		return new ArrayList<String>();
		 
	}
	
	/**
	 * 作用：获取aishu该目录下(不递归下级)的子目录的路径
	 * 
	 * path：AS文件系统目录全路径
	 * ext：课题编号
	 */
	public static List<String> getAsFolder(String path, String ext) {
		List<String> result = new ArrayList<String>();
		// 获取文件下的该目录下的文件和文件夹
		try {
			String rootDocId = getDocId(path, ext);
			// Returns direct subfolder paths only, each relative to path; failures again yield an
			// empty list.
			List<Map<String,Object>> listItems = getDirListByDocId2(rootDocId,ext,"");
			//把As文件夹下的文件夹所有路径
	    	result = mapToListFolder(listItems);
			 
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("getAsFolder异常："+e.toString());
		}
		return new ArrayList<String>();
		 
	}
	
	/**
	 * Walks the map tree depth-first, keeping only entries whose file is a DirListResFile and
	 * recursing through folder entries. Entries with a null id or null file are skipped. The path
	 * key is preferred, falling back to text when it is empty.
	 */
	private static List<String> mapToList(List<Map<String,Object>> list){
		List<String> listAllFile = new ArrayList<String>();
		String text = "";
		List<Map<String,Object>> listItems;
		String path="";
		for (Map<String, Object> map : list) {
			if (map.get("id") == null) {
				continue;
			}
			text = map.get("text").toString(); 
			path = text;
			if (!StringUtils.isEmpty(map.get("path"))) {
				path = map.get("path").toString();
			}
			 
			
			Object objFile = map.get("file");
			if (objFile == null) {
				continue;
			}
			if (objFile instanceof DirListResFile) {
				listAllFile.add(path); 
			} else if (objFile instanceof DirListResDir) {
				// The unchecked cast holds for maps built by the listing methods, which always
				// store a List under items.
				listItems = (List<Map<String, Object>>) map.get("items");
				if(listItems.size()>0){
				   List<String> listSubFile = mapToList(listItems);						
				   listAllFile.addAll(listSubFile);
				}					
			}
		}
		
		return listAllFile;
		
	}
	
	/**
	 * Mirror of mapToList that adds each folder path before descending into its items and ignores
	 * file entries.
	 */
	private static List<String> mapToListFolder(List<Map<String,Object>> list){
		List<String> listAllDir = new ArrayList<String>();
		String text = "";
		List<Map<String,Object>> listItems;
		String path="";
		for (Map<String, Object> map : list) {
			if (map.get("id") == null) {
				continue;
			}
			text = map.get("text").toString(); 
			path = text;
			if (!StringUtils.isEmpty(map.get("path"))) {
				path = map.get("path").toString();
			}
			 
			
			Object objFile = map.get("file");
			if (objFile == null) {
				continue;
			}
			if (objFile instanceof DirListResDir) {
				listAllDir.add(path); 
				listItems = (List<Map<String, Object>>) map.get("items");
				if(listItems.size()>0){
				   List<String> listSubFile = mapToListFolder(listItems);						
				   listAllDir.addAll(listSubFile);
				}					
			}
		}
		
		return listAllDir;
		
	}
	
	/**
	 * Manual run: the first argument is resolved and downloaded, and the second is listed as all
	 * files and all folders, with an empty project code that selects the non-YPD branch.
	 */
	public static void main(String[] args) throws Exception {
		String fileFullPath = args.length > 0 ? args[0] : "";
		fileFullPath = new String(fileFullPath.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		
		
		String docId = AishuServiceApi.getDocId(fileFullPath,"");
		 		
		AishuServiceApi.getInputStream(docId,"");
		
		String path = args.length > 1 ? args[1] : "";
		System.out.println(AishuServiceApi.getAsAllFile(path, ""));
		
		List<String> allFolder = AishuServiceApi.getAsAllFolder(path,"");
		System.out.println(allFolder);
	
   
	}
	
   
}
