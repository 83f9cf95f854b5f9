/*
 * Lists the files and the folders under a root directory and loads the index.xml found there,
 * printing both lists. The root is the first command-line argument, or a fixed path when none is
 * given. Each helper builds its own ValidatedFileService with the "IOFILE" argument and makes one
 * call on it.
 */
package test;

import com.renrirex.nonEctd.entity.ValidatedFile;
import com.renrirex.nonEctd.service.ValidatedFileService;

import java.util.List;

import org.dom4j.Document;

public class TestDataFile {
    public static void main(String[] args) throws Exception {
        String rootpath = args.length > 0 ? args[0] : "C:\\Users\\tester\\Desktop\\eCTD测试资料\\YPD21009080(publish)";
        // Files and folders are fetched in two separate calls on the same root, and both run
        // before the index document is read.
        List<ValidatedFile> files= getAllFile(rootpath);
        List<ValidatedFile> folders=getAllFolder(rootpath);
        getIndexDom(rootpath);
        System.out.println(files);
        System.out.println(folders);
    }

    /**
     * No service is shared, so nothing carries over between the listing calls and the document
     * load.
     */
    public static List<ValidatedFile> getAllFile(String rootpath) throws Exception {
        ValidatedFileService validatedFileService=new ValidatedFileService("IOFILE");
        return validatedFileService.getAllFile(rootpath);
    }
    public static List<ValidatedFile> getAllFolder(String rootpath) throws Exception {
        ValidatedFileService validatedFileService=new ValidatedFileService("IOFILE");
        return validatedFileService.getAllFolder(rootpath);
    }
    /**
     * When the root ends in a separator, the appended "/index.xml" yields a doubled separator in
     * the path.
     */
    public static Document getIndexDom(String rootpath) throws Exception {
        // The document is read from index.xml directly under the given root, not from the root
        // folder itself.
        rootpath=rootpath+"/index.xml";
        ValidatedFileService validatedFileService=new ValidatedFileService("IOFILE");
        return validatedFileService.getDocument(rootpath);
    }
    public static  void getBookmarks() {
        ValidatedFileService validatedFileService=new ValidatedFileService("IOFILE");

    }
    public static  void getHylinks() {
        ValidatedFileService validatedFileService=new ValidatedFileService("IOFILE");

    }
}
