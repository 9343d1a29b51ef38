/*
 * Asks a web service whether today is a workday and turns the answer into a boolean. request
 * performs a blocking HTTP GET for a yyyyMMdd date and returns the whole body with its line breaks
 * removed. getIsWeekdays formats the current local date and treats only a body of exactly "0" as a
 * workday.
 */
package com.lo.sdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HolidayUtil {

    //普通工作日接口：http://tool.bitefu.net/jiari/?d=yyyyMMdd
    public static String request(String date) {
        BufferedReader reader = null;
        String result = null;
        StringBuffer sbf = new StringBuffer();
        String httpUrl = "http://tool.bitefu.net/jiari/?d=" + date;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String strRead = null;
            while ((strRead = reader.readLine()) != null) {
                sbf.append(strRead);
            }
            reader.close();
            result = sbf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any network or read failure yields "1", which getIsWeekdays reads as not a workday.
            result = "1";
        } finally {
            if (connection != null) connection.disconnect();
        }
        return result;
    }

    public static boolean getIsWeekdays(){
        //获取当前日期
        SimpleDateFormat d=new SimpleDateFormat("yyyyMMdd");
        String date=d.format(new Date(System.currentTimeMillis()));
        String dayType = HolidayUtil.request(date);
        System.out.println(date);
        // A reply such as "0" followed by a newline still matches, because readLine drops line
        // endings.
        if("0".equals(dayType)){
            return true;
        }else{
            return false;
        }
    }
}
