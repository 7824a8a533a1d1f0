package cn.alletia.nga.inner;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * general methods for the files operation.
 */
public class FileUtil {

    public final static String TAG = "FileUtil";

    public static final int GIGABYTE = 1024 * 1024 * 1024;
    public static final int MEGABYTE = 1024 * 1024;
    public static final int KILOBYTE = 1024;

    public static final DecimalFormat sizeFormat = new DecimalFormat("0.0");

    /**
     * compute path size in byte recursive
     *
     * @param path the file(dir) path
     * @return 0 if file(dir) doesn't exists or size is 0
     */
    public static long computeSize(final File path) {
        long result = 0;
        if (path == null || !path.isDirectory()) {
            return result;
        }

        // listFiles returns null on an I/O error too, so an unreadable directory counts as 0 and
        // is not reported.
        File[] files = path.listFiles();    // files is null if path is not valid dir
        if (files == null) {
            return result;
        }

        for (final File f : files) {
            if (f.isFile()) {
                result += f.length();
            } else if (f.isDirectory()) {
                // A directory's own length is added as well as its contents, so the sum includes
                // directory entry sizes, not only file data.
                result += f.length();
                result += computeSize(f);
            }
        }
        return result;
    }

    /**
     * read the file in assets dir
     *
     * @param assetManager get file via asset manager
     * @param fileName     relative path name
     * @return content of file
     */
    public static String readAsset(AssetManager assetManager, String fileName)
            throws IOException {

        InputStream is = null;
        try {
            is = assetManager.open(fileName);

            return IoUtils.readString(is);
        } finally {
            IoUtils.closeQuietly(is);
        }

    }

    /**
     * get the modification time of file
     *
     * @param file the target file
     * @return 0 if file does not exist
     */
    public static long getLastModified(final File file) {
        if (file.exists()) {
            return file.lastModified();
        } else {
            return 0;
        }
    }

    /**
     * read file content with given path without any exception thrown.
     *
     * @param path the file path
     * @return empty string will be returned while any exception occurs or the file path is invalid.
     */
    public static String readFileSafely(File path) {
        String result = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            // available() is used as the file size and a single read() fills the buffer; the
            // result relies on both covering the whole file in one call. The bytes are decoded
            // with the platform default charset.
            int size = inputStream.available();
            byte[] content = new byte[size];
            inputStream.read(content);
            result = new String(content);
        } catch (Exception e) {
            // On any failure the assertion is raised, and if it returns the method gives back the
            // empty string set above.
            Assertions.check(false);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return result;
    }

    // read text file
    public static String readFile(File file) throws IOException {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // Same single-read approach as readFileSafely, but I/O errors reach the caller instead
            // of giving an empty string.
            int size = is.available();
            byte[] content = new byte[size];
            is.read(content);
            return new String(content);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * read symbolic link file(if the file is link file) and return a File instance represent the link file.
     * if file is not link file, the origin file will be returned
     *
     * @param file file to read
     * @return File instance whose path is the real path of link file.
     */
    public static File resolveSymlink(File file) {
        File result = file;
        try {
            File targetFile = file;
            // A bare name such as "a.txt" has no parent, so targetFile stays as given and only the
            // final canonicalization resolves it against the working directory.
            final File parentFile = file.getParentFile();
            if (parentFile != null) {
                File canonicalPath = parentFile.getCanonicalFile();
                targetFile = new File(canonicalPath, file.getName());
            }

            // When the canonical and absolute forms match, the absolute form is returned so the
            // caller gets the same path it passed, made absolute. Only the parent is canonicalized
            // first, so a link in the last name component is what makes the two forms differ.
            if (targetFile.getCanonicalFile().equals(targetFile.getAbsoluteFile())) {
                result = targetFile.getAbsoluteFile();
            } else {
                result = targetFile.getCanonicalFile();
            }
        } catch (IOException e) {
            // On failure the original file is returned unchanged, so callers always get a non-null
            // File.
            Logger2.error(TAG, "readSymlink", "get symbol link path failed", e);
        }

        return result;
    }

    /**
     * set the last modification time to the value of {@link System#currentTimeMillis()}
     *
     * @param file the path name of file wait to access
     * @return the modification time of file after this operation succeed, or 0 is returned.
     */
    public static long touch(File file) {
        return setLastModified(file, System.currentTimeMillis());
    }

    /**
     * create a new empty file at 'path'. an existing file is deleted first,
     * missing parent dirs are created.
     *
     * @param path the path name of file to create
     * @return true if creating a new file successfully and return false otherwise.
     */
    public static boolean createFile(String path) {
        boolean result = false;

        File file = new File(path);

        // An existing directory at path trips the assertion; if it does not throw, createNewFile
        // later returns false because the path is taken.
        if (file.exists()) {
            Assertions.check(!file.isDirectory(), path);

            if (file.isFile()) {
                file.delete();
            }
        } else {
            String parentPath = file.getParent();
            // A path with no parent, such as a bare name, is rejected instead of being created in
            // the working directory.
            if (parentPath == null) {    // repeatedly create root dir is not allowed.
                return false;
            }

            if (!exists2(parentPath)) {
                makeDirs(parentPath);
            }
        }

        try {
            // createNewFile returns false if the file exists, so a delete that failed above also
            // makes this method return false.
            result = file.createNewFile();
        } catch (IOException ignore) {
            // 该方法有可能没对外抛出IO异常，但为了代码健壮性，这里捕获。
        }

        return result;
    }

    /**
     * test file or dir exist or not
     *
     * @param path file(dir) path
     * @return true if exists
     *
     * @see File#exists()
     */
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    /**
     * @param path file(dir) path
     * @return true if exists, otherwise false
     * @see File#exists()
     */
    public static boolean exists2(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * @param path the file path
     * @return the substring before {@link java.io.File#separator File.separator}. '.' is returned if
     * no file separators are found.
     */
    public static String getParentPath(String path) {
        Assertions.check(path != null);

        int separatorIndex = path.lastIndexOf(File.separator);
        String parentPath;

        // A path with no separator is treated as relative to the current directory, for example
        // "a.txt" gives ".".
        if (separatorIndex == -1) {
            parentPath = ".";
        } else {
            parentPath = path.substring(0, separatorIndex);
        }
        return parentPath;
    }

    /**
     * @param path the file path
     * @return the substring after {@link java.io.File#separator File.separator}. If no file separator
     * is found, then the origin path is returned.
     */
    public static String getFileName(String path) {
        Assertions.check(path != null);

        int separatorIndex = path.lastIndexOf(File.separator);
        if (separatorIndex == -1) {
            return path;
        } else {
            return path.substring(separatorIndex + 1);
        }
    }

    /**
     * get total size of specified path
     *
     * @param path file path
     * @return dir size
     */
    public static long getSize(String path) {
        return computeSize(new File(path));
    }

    /**
     * create a file.
     * @param path file path
     * @return file
     */
    public static File touchFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * get last modified timestamp of file.
     * return 0 if file doesn't exists.
     * @param path file path
     */
    public static long getLastModified(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.lastModified();
        }
        return 0;
    }

    public static String readText(String path) throws IOException {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            return IoUtils.readString(is);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * 递归获取文件列表
     *
     * @param filePath 根目录地址,无尾部"/"
     */
    public static List<File> listFilesRecursive(String filePath) {
        List<File> resultList = new ArrayList<File>();
        File[] files = new File(filePath).listFiles();
        if (files == null) {
            return resultList;
        }


        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isDirectory()) {
                resultList.addAll(listFilesRecursive(f.getPath()));
            } else {
                resultList.add(f);
            }

        }

        return resultList;
    }

    public static long touch(String path) {
        return touch(new File(path));
    }

    // set the last modified time to specify.
    public static long setLastModified(File file, long timeMillis) {
        if (file == null || !file.exists()) {
            return 0;
        }

        // The return value of setLastModified is ignored, so timeMillis is returned even when the
        // time could not be set.
        file.setLastModified(timeMillis);
        return timeMillis;
    }

    /**
     * read a text file line by line, each line ending with "\r\n".
     * @param path file path.
     * @return content, or empty string on error.
     */
    public static String readLines(String path) {

        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String result = "";
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "r");
            StringBuilder sb = new StringBuilder();
            String line;
            // RandomAccessFile.readLine widens each byte to a char without decoding, so multi-byte
            // text such as UTF-8 comes out garbled. Every line gets "\r\n", including the last
            // one, even if the file did not end with a newline.
            while ((line = raf.readLine()) != null) {
                sb.append(line);
                sb.append("\r\n");
            }
            result = sb.toString();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            IoUtils.closeQuietly(raf);
        }

        return result;
    }

    /**
     * copy file contained in assets dir.
     * @param assetManager assets manager.
     * @param fileName file name
     * @param outputPath target file path.
     * @param isRewrite if rewrite file.
     * @return true if copy file successfully
     */
    public static boolean copyAsset(AssetManager assetManager, String fileName,
                       String outputPath, boolean isRewrite) {
        boolean result = false;

        InputStream input = null;
        try {
            input = assetManager.open(fileName);
        } catch (Exception e) {
            Assertions.check(false);
        }

        if (input != null) {
            result = copyStream(input, outputPath, isRewrite);
        }

        return result;
    }

    /**
     * read file and parse to string
     * @param path file path
     * @param charsetName charset name
     * @param removeSpaceChar flag passed to the reader
     *
     * @return string of file or empty string instead.
     */
    public static String readWithFlag(String path, String charsetName, boolean removeSpaceChar) {
        ContentReader reader = new ContentReader();
        boolean success = reader.read(path, charsetName, removeSpaceChar);

        if (success) {
            return reader.getContent();
        } else {
            return "";
        }
    }

    /**
     * delete file or dir
     * @param path file path
     */
    public static void deleteQuietly(String path) {
        if(TextUtils.isEmpty(path)) {
            return;
        }

        try {
            File file = new File(path);
            file.delete();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * create dir with given path, an existing file at that path is deleted first.
     * @param path dir path
     */
    public static void makeDirs(String path) {
        File file = new File(path);

        if (file.exists()) {
            // A regular file in the way is deleted so the directory can be created at the same
            // path.
            if (file.isFile()) {    // if already exists but is file, then delete and re-create
                file.delete();
            } else {  // path is dir and already exits
                return;
            }
        }

        boolean result = file.mkdirs();
        // mkdirs returns false if another process made the directory in the meantime, which would
        // also trip the assertion.
        Assertions.check(result, file);
    }

    /**
     * create file with given path.
     * if path already exists, return whether it is a file.
     * @param filePath file path whole name
     * @return true if create file success.
     */
    public static boolean ensureFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }

        boolean result = false;
        try {
            result = file.createNewFile();
        } catch (IOException ignore) {
            // 该方法有可能没对外抛出IO异常，但为了代码健壮性，这里捕获。
        }

        return result;
    }

    public static boolean ensureDir(String dirPath) {
        if(TextUtils.isEmpty(dirPath)) {
            return false;
        }

        File file = new File(dirPath);
        // A file in the way is replaced with mkdir, not mkdirs; that is enough because the file's
        // parent already exists.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
                return file.mkdir();
            }

            return true;
        } else {
            return file.mkdirs();
        }
    }


    /**
     * format a byte count with a G, M, K or B unit.
     * @param sizeInBytes size in bytes
     * @return formatted size
     */
    public static String formatSize(long sizeInBytes) {
        // File size is larger than or equal to 1GB
        if (sizeInBytes >= GIGABYTE) {
            // The count is divided as a double and shown with one decimal, for example 1572864
            // bytes / 1048576 = 1.5 gives "1.5M". Below 1024 the raw count is used, as in "512B".
            return sizeFormat.format(sizeInBytes / (double) (GIGABYTE)) + "G";
        }
        // File size is larger than or equal to 1MB
        if (sizeInBytes >= MEGABYTE) {
            return sizeFormat.format(sizeInBytes / (double) (MEGABYTE)) + "M";
        }
        // File size is larger than or equal to 1KB
        if (sizeInBytes >= KILOBYTE) {
            return sizeFormat.format(sizeInBytes / (double) (KILOBYTE)) + "K";
        }
        // File size is less than 1KB
        return sizeInBytes + "B";
    }

    public static boolean isEmptyDir(File file) {
        // A null or a plain file counts as empty, and so does a directory that cannot be listed.
        if(file == null || file.isFile()) {
            return true;
        }

        File[] fs = file.listFiles();
        if(fs == null || fs.length == 0) {
            return true;
        }

        return false;
    }

    public static void deleteFile(String path) {
        deleteRecursive(path, false);
    }

    public static void clearDirectory(String path) {
        deleteRecursive(path, true);
    }

    public static boolean createDir(String path) {
        File file = new File(path);

        // Unlike ensureDir, an existing directory gives false here, so true means only that a new
        // directory was made.
        if (file.exists()) {
            if (file.isDirectory()) {
                return false;
            }

            file.delete();
        }

        return file.mkdirs();
    }

    public static boolean writeText(String realPath, String content) {
        // getBytes uses the platform default charset.
        return writeBytes(realPath, content.getBytes());
    }

    public static void appendText(String filePath, String fileName) {
        RandomAccessFile raf = null;
        try {
            // 打开一个随机访问文件流，按读写方式
            raf = new RandomAccessFile(filePath, "rw");
            // 将记录指针移动到文件最后
            raf.seek(raf.length());
            raf.write(fileName.getBytes());
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(raf);
        }
    }
    
    public static boolean rename(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);

        return oldFile.renameTo(newFile);
    }

    /**
     * Children are deleted through deleteFile, which passes keepDir=false, so keepDir applies only
     * to the top directory: clearDirectory empties the tree but keeps the root, and every nested
     * directory is removed. A plain file at path is deleted even when keepDir is true.
     */
    public static void deleteRecursive(String path, boolean keepDir) {
        if (path == null) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error or missing permission; then nothing is
            // deleted, not even the directory itself.
            if (children == null) {
                return;
            }

            for (int i = 0; i < children.length; i++) {
                final String childPath = children[i].toString();
                deleteFile(childPath);
            }

            if (keepDir) {
                return;
            }
        }
        file.delete();
    }

    /**
     * copy specify file.
     * @param sourceFile copy source file path.
     *
     * @param outputPath target file path.
     * @param isRewrite if rewrite when file exists.
     * @return result of the copier.
     */
    public static boolean copyFile(String sourceFile, String outputPath, boolean isRewrite) {
        FileCopier fileCopier = new FileCopier();

        return fileCopier.copy(sourceFile, outputPath, isRewrite);
    }

    /**
     * check an asset path.
     * @param assetManager   asset manager.
     * @param sourcePath asset dir path
     * @return false if sourcePath is an asset file that can be opened, true if it is a
     * non-empty dir or listing/opening it fails.
     */
    public static boolean assetExists(AssetManager assetManager, String sourcePath) {
        try {
            String[] children = assetManager.list(sourcePath);
            // assetManager.list returns an empty array both for a file and for a missing path, so
            // open is what tells them apart: it succeeds only for a file, and a missing path
            // throws and falls through to return true.
            if (children.length <= 0) {    //  sourcePath is not a dir
                assetManager.open(sourcePath);
                return false;
            }
        } catch (Exception ignore) {
            // intent for ignore any possible exception thrown on list and open
        }

        return true;
    }

    /**
     * copy dir contained in assets dir
     * @param assetManager   asset manager.
     * @param sourcePath asset dir path
     * @param outputPath created target file path.
     * @param isRewrite passed on when copying each file.
     * @return false if copying a sub dir failed, in which case the output dir is deleted.
     */
    public static boolean copyAssetDir(AssetManager assetManager, String sourcePath,
                              String outputPath, boolean isRewrite) {
        // The destination must already exist; only nested directories are created here, through
        // makeDirs.
        Assertions.check(exists2(outputPath), "Caller must guarantee dest directory must exist.");

        boolean result = true;

        try {
            String[] children = assetManager.list(sourcePath);
            if(children == null || children.length == 0) {
                return true;
            }

            for (String child : children) {
                String sourceChildPath = sourcePath + (sourcePath.endsWith(File.separator) ? child
                        : File.separator + child);
                String destChildPath = outputPath + (outputPath.endsWith(File.separator) ? child
                        : File.separator + child);

                // An asset path that lists no children is taken to be a file, so an empty asset
                // directory is opened as a file and the resulting exception ends the whole copy
                // through Assertions.fail.
                if (assetManager.list(sourceChildPath).length > 0) {
                    makeDirs(destChildPath);
                    // Only a failed sub-directory copy stops the loop; the result of copyStream
                    // for single files is ignored, so result stays true when a file copy fails.
                    result = copyAssetDir(assetManager, sourceChildPath, destChildPath, isRewrite);
                    if(!result) {
                        break;
                    }
                } else {
                    final InputStream inputStream = assetManager.open(sourceChildPath);
                    if(inputStream != null) {
                        copyStream(inputStream, destChildPath, isRewrite);
                    }
                }
            }
        } catch (Exception e) {
            Assertions.fail(e);
        }

        // On failure the whole output directory is removed, including the destination the caller
        // had to create beforehand.
        if(!result) {
            deleteRecursive(outputPath, false);
        }

        return result;
    }

    public static boolean copyStream(InputStream inputStream, String targetFilePath, boolean isRewrite) {
        FileCopier fileCopier = new FileCopier();

        return fileCopier.copy(inputStream, targetFilePath, isRewrite);
    }

    public static boolean copyFileLimited(String sourceFile, String outputPath,
                                          long limitSize, boolean isRewrite) {
        FileCopier fileCopier = new FileCopier();

        return fileCopier.copy(sourceFile, outputPath, limitSize, isRewrite);
    }

    public static boolean copyDir(String sourceDir, String targetDir, boolean isRewrite) {
        makeDirs(targetDir);

        File file = new File(sourceDir);
        String[] fileList = file.list();

        // A null list means sourceDir is not a readable directory; targetDir has already been
        // created by then. The results of nested copies are ignored, so true only means the top
        // level was listed.
        if(fileList == null) {
            return false;
        }

        for(String fileString : fileList) {
            String copiedSourceFilePath = sourceDir + File.separator + fileString;
            String copiedDestinationFilePath = targetDir + File.separator + fileString;

            file = new File(copiedSourceFilePath);
            if(file.isDirectory()){
                copyDir(copiedSourceFilePath, copiedDestinationFilePath, isRewrite);
            }else
            {
                copyFile(copiedSourceFilePath, copiedDestinationFilePath, isRewrite);
            }
        }

        return true;
    }

    public static boolean writeBytes(String realPath, byte[] data) {
        FileOutputStream outputStream = null;

        try {
            // createFile deletes any existing file first, so the data replaces the old content
            // rather than adding to it.
            createFile(realPath);
            outputStream = new FileOutputStream(realPath);
            outputStream.write(data);

            return true;
        } catch (Exception e) {
            Assertions.fail(e);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        return false;
    }

    public static File[] listFilesExcluding(final File dir, final String excludedName) {

        // Returns null when dir cannot be listed; only entries whose name exactly matches
        // excludedName are left out.
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !name.equals(excludedName);
            }
        });
    }
}
