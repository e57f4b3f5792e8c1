/*
 * Parses XML streams of car elements into entity lists using Android's pull parser. Both methods
 * walk events until END_DOCUMENT: a cars start tag creates the result list, each car start tag
 * creates a new entity, and each car end tag appends that entity. pull2xml fills stopdis and time,
 * pull2xml2 fills only time, and other tags are skipped. The result is null if the stream has no
 * cars element.
 */
package com.selnelix.util;

import android.util.Xml;

import com.selnelix.sql.NowMsg2Entity;
import com.selnelix.sql.NowMsgEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtil {

    public static List<NowMsgEntity> pull2xml(InputStream in) throws Exception{
        List<NowMsgEntity> data = null;
        NowMsgEntity temp = null;
        //获得一个XmlParser解析器
        XmlPullParser parser = Xml.newPullParser();
        //设置parser解析输入流的数据，并且获取它的编码方式
        parser.setInput(in, "utf-8");
        //获取当前事件类型
        int event = parser.getEventType();
        //XmlPullParser.END_DOCUMENT = 1;
        //因为只有解析到文件最后，while才会停止循环
        while (event != XmlPullParser.END_DOCUMENT) {

            switch (event) {
                case XmlPullParser.START_TAG:
                    // A second cars element replaces the list, dropping the cars read before it.
                    if("cars".equals(parser.getName())){
                        data = new ArrayList<NowMsgEntity>();
                    }
                    else if("car".equals(parser.getName())){
                        temp = new NowMsgEntity();
                    }
                    else if("terminal".equals(parser.getName())){
                        // 暂不解析
                    }
                    else if("stopdis".equals(parser.getName())){
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so parser.next() below moves past it. A stopdis or time tag before
                        // any car throws NullPointerException because temp is still null.
                        temp.setStopdis(parser.nextText());
                    }
                    else if("distance".equals(parser.getName())){
                        // 暂不解析
                    }
                    else if("time".equals(parser.getName())){
                        temp.setTime(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if("car".equals(parser.getName())){
                        // A car end tag with no earlier cars start tag throws NullPointerException
                        // because data is still null.
                        data.add(temp);
                    }
                    break;
            }

            // Malformed XML makes next() throw; the exception propagates to the caller.
            event = parser.next();
        }
        return data;
    }

    public static List<NowMsg2Entity> pull2xml2(InputStream in) throws Exception{
        List<NowMsg2Entity> data = null;
        NowMsg2Entity temp = null;
        //获得一个XmlParser解析器
        XmlPullParser parser = Xml.newPullParser();
        //设置parser解析输入流的数据，并且获取它的编码方式
        parser.setInput(in, "utf-8");
        //获取当前事件类型
        int event = parser.getEventType();
        //XmlPullParser.END_DOCUMENT = 1;
        //因为只有解析到文件最后，while才会停止循环
        while (event != XmlPullParser.END_DOCUMENT) {

            switch (event) {
                case XmlPullParser.START_TAG:
                    // As in pull2xml, a repeated cars element starts a new list and drops earlier
                    // cars.
                    if("cars".equals(parser.getName())){
                        data = new ArrayList<NowMsg2Entity>();
                    }
                    else if("car".equals(parser.getName())){
                        temp = new NowMsg2Entity();
                    }
                    else if("vehicle".equals(parser.getName())){
                        // 暂不解析
                    }
                    else if("time".equals(parser.getName())){
                        // nextText leaves the parser on the time end tag. A time tag before any
                        // car throws NullPointerException.
                        temp.setTime(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if("car".equals(parser.getName())){
                        // data is null until a cars start tag has been seen, so a car outside cars
                        // throws here.
                        data.add(temp);
                    }
                    break;
            }

            event = parser.next();
        }
        return data;
    }
}
