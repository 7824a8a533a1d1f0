/*
 * Extracts zip archives from app assets or the file system into a folder named after the archive,
 * and packs a file or directory tree into a zip. Both unzip entry points validate paths, build the
 * target folder with mergeOutputPath and open a ZipInputStream. They then hand its canonical path
 * to doUnPack, which writes each entry and rejects any that would land outside that folder. Unzip
 * failures surface as UnZipException, while zipFile reports write failures by returning null.
 */
package com.common.common.zipfile;

import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * @decs: zip压缩、解压缩工具类， 配合同目录的UnZipHelper一起使用
 */
public class ZipUtils {

    private static final String TAG = "ZipUtils";
    //资源文件为assets路径时前缀，用法，资源文件路径 @assets/path/xxx.zip 或 @assets/xxx.zip
    public static final String ASSET_FILE_PREFIX = "@assets/";

    private ZipUtils() {
    }

    /**
     * 校验解压缩操作中的资源路径(zip文件)，输出路径(文件夹)，是否有效
     *
     * @param sourcePath 需要解压的资源(zip文件)路径
     * @param outputPath 文件输出路径
     * @throws UnZipException 异常类
     */
    static void checkPathAvailable(String sourcePath, String outputPath) throws UnZipException {

        // Only the output folder must already exist; the source is checked here only for
        // emptiness, so a missing file fails later when it is opened.
        if (TextUtils.isEmpty(sourcePath)) {
            throw new UnZipException("Source path Empty");
        }
        if (TextUtils.isEmpty(outputPath) || !new File(outputPath).isDirectory()) {
            throw new UnZipException("Output path Empty or not directory");
        }
    }

    /**
     * 解压zip输入流到特定目录
     *
     * @param zis    输入流
     * @param output 解压输出路径
     * @return 解压文件输出目录
     * @throws UnZipException
     * @throws IOException
     */
    static String doUnPack(ZipInputStream zis, String output) throws UnZipException, IOException {

        ZipEntry ze;
        //逐个读取zip条目
        while ((ze = zis.getNextEntry()) != null) {
            // Entry names come from the archive itself and may contain ".." or separators, hence
            // the containment check below.
            File newFile = new File(output + File.separator, ze.getName());
            // 校验获得的文件绝对路径是否包含在目标路径中
            if (!newFile.getCanonicalPath().startsWith(output + File.separator)) {
                Logger.LogD(TAG,"doOtherFileUnPack: file canonicalPath is outside of the target directory");
                throw new UnZipException("Entry is outside of the target directory");
            }
            //条目为目录时，确保该目录存在
            if (ze.isDirectory()) {
                if (!newFile.exists() && !newFile.mkdirs()) {
                    Logger.LogD(TAG,"doUnPack: can't create/delete dir");
                    throw new UnZipException("doUnPack: can't create/delete dir");
                }
            } else {

                // 如果当前文件所在的目录不存在，则先创建它
                File parentFile = newFile.getParentFile();
                if (parentFile != null) {
                    if (!parentFile.exists()) {
                        if (!parentFile.mkdirs()) {
                            Logger.LogD(TAG,"doUnPack: can't create parent directory");
                            throw new UnZipException("Cannot create parent directory");
                        }
                    }
                    // Covers a plain file already sitting at the parent path, which passes the
                    // exists check above but cannot hold the entry.
                    if (!parentFile.isDirectory()) {
                        Logger.LogD(TAG,"doUnPack: parent path is not a directory");
                        throw new UnZipException("Parent path is not a directory");
                    }
                }

                // 将我们创建的文件以流的方式写入到空文件中
                try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(newFile))) {
                    byte[] buffer = new byte[4096];
                    int len;
                    // zis.read returns -1 at the end of the current entry, not of the whole
                    // archive, so this loop copies exactly one entry.
                    while ((len = zis.read(buffer)) != -1) {
                        // 读出的数据流写入到目标文件
                        os.write(buffer, 0, len);
                    }
                }
            }
            // 每个条目的输入流不用关闭，但是每个条目需要调用closeEntry()
            zis.closeEntry();
        }
        // 把整个输出路径返回
        return output;
    }

    /**
     * 获取文件名部分(即去掉文件格式后缀)，(假定文件存在)
     *
     * @param fileName 文件路径或文件名
     * @return 文件名部分(去掉文件格式后缀)
     * @throws UnZipException 不合法的文件名，Invaild FileName
     */
    static String getFileNameWithoutExtension(String fileName) throws UnZipException {

        // Example: "res.zip" gives index 3 and "res", and "a.b.zip" keeps "a.b"; ".zip" (index 0),
        // "res." (dot last) and "res" (no dot, -1) all throw.
        int separatorIdx = fileName.lastIndexOf(".");
        if (separatorIdx > 0 && separatorIdx < (fileName.length() - 1)) {
            return fileName.substring(0, separatorIdx);
        } else {
            throw new UnZipException("FileName without extension");
        }
    }

    /**
     * 合并文件输出路径
     *
     * @param zipPath    压缩包路径
     * @param outputPath 输出文件所在"目录"
     * @return 文件输出目录
     * @throws UnZipException
     */
    static File mergeOutputPath(String zipPath, String outputPath) throws UnZipException {

        // 获取zip文件名
        String zipFileName = getFileNameWithoutExtension(new File(zipPath).getName());
        // 拼接文件输出路径
        String tempStr = outputPath + File.separator + zipFileName;
        // Example: zipPath "@assets/path/xxx.zip" with outputPath "/cache" yields /cache/xxx,
        // since File.getName keeps only the last segment.
        File tempFile = new File(tempStr);

        if (!tempFile.exists()) {
            // 输出目录不存在时创建
            tempFile.mkdirs();
        }
        return tempFile;
    }

    /**
     * 解压assets中的zip文件
     *
     * @param assetPath asset 资源路径
     * @param outputDir 解压输出根路径（一般为cache目录）如:/data/data/your_pkg_name/cache
     * @return output
     * @throws UnZipException
     */
    public static String unZipAssetsFile(String assetPath, String outputDir) throws UnZipException {

        checkPathAvailable(assetPath, outputDir);
        File tempFile = mergeOutputPath(assetPath, outputDir);
        // AssetManager.open expects a path relative to the assets root, so the prefix is dropped,
        // but only after the folder name has been derived.
        assetPath = assetPath.replace(ASSET_FILE_PREFIX, "");

        String output;
        try (ZipInputStream zis = new ZipInputStream(
                UserApp.curApp().getResources().getAssets().open(assetPath))) {
            output = doUnPack(zis, tempFile.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
        return output;
    }


    /**
     * 解压指定路径的zip文件
     *
     * @param zipPath   压缩文件路径
     * @param outputDir 解压输出根路径（一般为cache目录）如:/data/data/your_pkg_name/cache
     * @return output
     * @throws UnZipException
     */
    public static String unZipCacheFile(String zipPath, String outputDir) throws UnZipException {

        checkPathAvailable(zipPath, outputDir);
        File tempFile = mergeOutputPath(zipPath, outputDir);

        String output;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            output = doUnPack(zis, tempFile.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
        return output;
    }

    /**
     * 将指定目录内容压缩为指定输出压缩包
     *
     * @param sourcePath 需要压缩的目录
     * @param outputPath 压缩的输出压缩包路径
     * @return 输出压缩包路径，压缩失败时返回null
     * @throws UnZipException 路径为空时抛出
     */
    public static String zipFile(String sourcePath, String outputPath) throws UnZipException {

        // Unlike the unzip methods, neither path is checked for existence; the output file's
        // folder must already exist, or opening the stream fails and null is returned.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(outputPath)) {
            throw new UnZipException("Source or output path Empty");
        }

        File temp = new File(sourcePath);

        try (FileOutputStream fileOutputStream = new FileOutputStream(outputPath);
             ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream)) {
            // Entry names start with the source's own name; e.g. source /data/logs containing
            // a.txt gives entry logs/a.txt.
            zipFile(temp, temp.getName(), zipOutputStream);
        } catch (IOException e) {
            // 压缩失败返回null
            return null;
        }

        return outputPath;
    }

    /**
     * 将存放在sourceFile目录下的源文件，打包成fileName名称的zip文件， 并存放到zipOutputSteam中
     *
     * @param sourceFile 源文件，可以是文件目录
     * @param fileName   zip中的文件名
     * @param zos        添加文件信息的zipOutputSteam流
     * @throws IOException
     */
    private static void zipFile(File sourceFile, String fileName, ZipOutputStream zos) throws IOException {

        byte[] buf = new byte[1024];

        //跳过隐藏文件
        if (sourceFile.isHidden()) {
            return;
        } else if (!sourceFile.isDirectory()) {
            //压缩单个文件
            int len;
            FileInputStream in = new FileInputStream(sourceFile);
            //ZipEntry用来代表一个zip文件条目，此条目中包含它的名字和其他域
            zos.putNextEntry(new ZipEntry(fileName));
            while ((len = in.read(buf)) >= 0) {
                zos.write(buf, 0, len);
            }
            in.close();
        } else {
            //压缩目录
            File[] listFiles = sourceFile.listFiles();
            // listFiles returns null when the directory cannot be read, and such a folder is
            // skipped without error.
            if (listFiles == null) {
                return;
            }
            //递归添加压缩文件条目
            for (File file : listFiles) {
                // Directories get no entries of their own, so empty folders are not stored in the
                // archive; names are joined with File.separator.
                zipFile(file, fileName + File.separator + file.getName(), zos);
            }
        }
    }


}
