/*
 * Reads the bundled banhao.txt asset and returns its lines in the forms the BanhaoProvider
 * interface asks for: a list of lines, one ISBN string, a block laid out for the in-game screen,
 * and a plain newline-joined block. showBanhao instead opens a remote page whose address
 * BanhaoUrlUtils builds. Each reading method opens the asset again, skips zero-length lines and
 * trims the rest, so the methods share no state and can be called in any order. Two of them read
 * through the passed Activity and two through UserAppHelper.curApp().
 */
package com.tallara.banhao.component;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.helper.WebViewHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.route.banhao.BanhaoProvider;
import com.tallara.banhao.utils.BanhaoUrlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BanhaoProviderImpl implements BanhaoProvider {

    private String TAG = "BanhaoProviderImpl";
    @Override
    public List<String> getBanhaoByPrivacy(Activity _activity) {


        // Whitespace-only lines are dropped as well as empty ones, and kept lines are trimmed; on
        // any read failure the method returns null, not the lines gathered so far.
        List<String> buffer = new ArrayList<>();
        try
        {

            InputStreamReader inputReader = new InputStreamReader(_activity.getAssets().open("banhao.txt"), "UTF-8");
            BufferedReader bufferReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                if (line.length() == 0)
                    continue;
                String regEx = "\\s+";//空格符

                // Removing every whitespace run and then checking the length catches lines such as
                // "  \t", which pass the zero-length test above.
                if (line.replaceAll(regEx,"").length()<=0){
                    continue;
                }

                buffer.add(line.trim());

            }
            bufferReader.close();

        } catch (Exception e) {
            DBTLogger.LogD("版号文件未配置,或者读取错误。");
            return null;
        }
        return buffer;
    }


    @Override
    public String getBanhaoCode() {



        String buffer = "";
        InputStreamReader inputReader = null;
        BufferedReader bufferReader = null;
        try
        {

             inputReader = new InputStreamReader(UserAppHelper.curApp().getAssets().open("banhao.txt"), "UTF-8");
             bufferReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                if (line.length() == 0)
                    continue;

                // A later matching line replaces an earlier one, so the last line containing ISBN
                // wins; if no line matches, buffer stays empty and the method still returns "ISBN
                // ".
                if(line.trim().contains("ISBN")){
                    buffer = line.trim();
                }
            }
            bufferReader.close();

            // For example, "出版物号: ISBN 978-7-00-000000-0" loses its spaces, ASCII colons and label
            // to become "ISBN978-7-00-000000-0"; the ISBN prefix is then removed and added back
            // with one space, giving "ISBN 978-7-00-000000-0".
            buffer = buffer.replace(" ","").replace(":","").replace("出版物号","");
            buffer = buffer.replace("ISBN","");
            buffer = "ISBN "+buffer;
            return buffer;
        } catch (Exception e) {
            DBTLogger.LogD("版号文件未配置,或者读取错误。");

        } finally
        {
            // The finally block also closes the readers on the failure path; close errors are only
            // printed, and after a failure the method returns an empty string.
            if (inputReader != null)
            {
                try
                {
                    inputReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (bufferReader != null)
            {
                try
                {
                    bufferReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return  "";
    }



















    @Override
    public String getBanhaoInGame(Activity _activity) {
        // IsShowSplashBanhao defaults to true when it is not set; when it is false the asset is
        // not read at all.
        boolean isBanhao = ContantReader.getAdsContantValueBool("IsShowSplashBanhao",true);
        if(!isBanhao){
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        InputStreamReader inputReader = null;
        BufferedReader bufferReader = null;
        try
        {

             inputReader = new InputStreamReader(_activity.getAssets().open("banhao.txt"), "UTF-8");
             bufferReader = new BufferedReader(inputReader);
            String line = "";
            // index counts every line of non-zero length, including whitespace-only lines, because
            // this method skips only empty lines.
            int index = 0;
            while ((line = bufferReader.readLine()) != null) {
                if (line.length() == 0)
                    continue;

                index++;
                buffer.append(line.trim());
                // Portrait adds a line break after every second line, landscape only after the
                // third: for lines A to E, portrait gives "AB\nCD\nE" and landscape gives
                // "ABC\nDE".
                if(BaseActivityHelper.isPortrait(_activity)){
                    if(index%2 ==0){
                        buffer.append("\n");
                    }
                }
                else{
                    if(index ==3){
                        buffer.append("\n");
                    }
                }
            }
            bufferReader.close();

        } catch (Exception e) {
            // The text read before the failure is still returned, so a partly read file yields a
            // partial block and a missing asset yields an empty string.
            DBTLogger.LogD(TAG, "版号文件未配置,或者读取错误。");

        } finally
        {
            if (inputReader != null)
            {
                try
                {
                    inputReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (bufferReader != null)
            {
                try
                {
                    bufferReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        DBTLogger.LogD(TAG,"版号内容："+buffer);
        return buffer.toString();
    }

    @Override
    public String getBanhaoString() {


        // Unlike getBanhaoInGame, every non-empty line is followed by a newline, including the
        // last, and no setting is checked.
        StringBuilder buffer = new StringBuilder();
        InputStreamReader inputReader = null;
        BufferedReader bufferReader = null;
        try
        {

            Context mContext = UserAppHelper.curApp();
             inputReader = new InputStreamReader(mContext.getAssets().open("banhao.txt"), "UTF-8");
             bufferReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                if (line.length() == 0)
                    continue;
                buffer.append(line.trim());
                buffer.append("\n");

            }
            bufferReader.close();

        } catch (Exception e) {
            DBTLogger.LogD("版号信息未配置或者读取错误");
            e.printStackTrace();

        } finally
        {
            if (inputReader != null)
            {
                try
                {
                    inputReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (bufferReader != null)
            {
                try
                {
                    bufferReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        DBTLogger.LogD(TAG,"getGameBanhao buffer:"+buffer.toString());
        return buffer.toString();
    }

    @Override
    public void showBanhao(Context context) {
        // The page content comes from the server request built by BanhaoUrlUtils, not from the
        // local asset; the web view is titled 版号信息.
        String url  = BanhaoUrlUtils.getUrl(context);
        WebViewHelper.showWebView(context,url,"版号信息");
    }
}
