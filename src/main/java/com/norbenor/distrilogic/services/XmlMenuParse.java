/*
 * Reads a compiled XML menu resource with Android's pull parser and turns each item element into a
 * MenuEntity that holds the integer resource ids of its icon and title attributes. The constructor
 * only stores the resource id. parse walks the parser events, creates an entity at each item start
 * tag and adds it to the list at the matching end tag. It stops at the end of the menu element or
 * at the end of the document.
 */
package com.norbenor.distrilogic.services;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.norbenor.distrilogic.entities.MenuEntity;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlMenuParse {
    /**
     * Id of the XML resource that parse opens through the context's Resources.
     */
    private int idResource;
    static final String ITEM = "item";
    static final String MENU = "menu";
    static final String TITLE = "title";
    static final String ICON="icon";

    /**
     * Created only on the START_DOCUMENT event, so parse returns null if that event never arrives.
     */
    ArrayList<MenuEntity> listmenu=null;
    private MenuEntity item=null;
    /**
     * Set when the menu end tag is seen; it ends the loop even if more events follow.
     */
    private boolean done=false;
    private String currentTag = null;

    public XmlMenuParse(int idResource)
    {
        this.idResource=idResource;
    }

    /**
     * Items are added in document order. Attributes other than icon and title are ignored.
     */
    public ArrayList<MenuEntity> parse(Context mContext) {

        Resources res = mContext.getResources();
        XmlResourceParser parser=res.getXml(idResource);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        listmenu=new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG: {
                        currentTag = parser.getName();
                        if (currentTag.equalsIgnoreCase(ITEM)) {
                            item = new MenuEntity();
                        }
                        if(parser.getAttributeCount()>0)
                        {
                            int id=0;
                            for(int i=0;i<parser.getAttributeCount();i++)
                            {
                                // Attribute values are resource references of the form "@<id>"
                                if (parser.getAttributeName(i).equalsIgnoreCase(ICON))
                                {
                                    String resultado = parser.getAttributeValue(i);
                                    // replaceAll removes every '@', so "@123" becomes 123. A value
                                    // that is not a number afterwards throws
                                    // NumberFormatException, which is not caught here.
                                    id =Integer.parseInt(resultado.replaceAll("\\@",""));
                                    item.setIcon(id);
                                }
                                else if(parser.getAttributeName(i).equalsIgnoreCase(TITLE))
                                {
                                    String resultado = parser.getAttributeValue(i);
                                    id =Integer.parseInt(resultado.replaceAll("\\@",""));
                                    item.setTitle(id);
                                }
                            }
                        }

                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        currentTag = parser.getName();
                        // An item goes into the list only at its end tag, after all its attributes
                        // have been read at the start tag.
                        if (currentTag.equalsIgnoreCase(ITEM) && item!=null) {
                            listmenu.add(item);
                        } else if (currentTag.equalsIgnoreCase(MENU)) {
                            done = true;
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The parser is closed whether parsing ended normally or by an exception.
            parser.close();
        }
        return listmenu;

    }
}
