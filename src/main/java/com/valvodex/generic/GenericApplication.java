package com.valvodex.generic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Base application of a puzzle app: the subclass registers its activity classes in
 * concreteClasses and supplies the built-in volumes, puzzle progress and thumbnails.
 */
public abstract class GenericApplication extends Application {
    private static GenericApplication appContext;

    protected HashMap<String, Class<?>> concreteClasses = new HashMap<String, Class<?>>();
    protected int builtinVolumesCount;
    // The volumes live as long as the application.
    final GenVolumesManager volumesManager = new GenVolumesManager();

    public static GenericApplication getAppContext() {
        return appContext;
    }

    /** Puzzle saves and settings share the file of the game engine. */
    public static SharedPreferences getPreferences() {
        return appContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        appInitialize();
    }

    protected void appInitialize() {
        try {
            builtinVolumes();
        } catch (Exception e) {
            Log.d("builtinVolumes failed: %s", e);
        }
    }

    public abstract float calculatePuzzleProgress(String xmlFile, String xmlState);

    public abstract Bitmap[] generatePuzzleThumbnails(String xmlFile, String xmlState);

    protected abstract void builtinVolumes() throws ParserConfigurationException, IOException, SAXException, XPathExpressionException;

    protected void orderBuiltinVolumes(ArrayList<GenVolumesManager.Volume> volumes) {
        for (int i = 0; i < volumes.size(); i++) {
            volumes.get(i).setOrder(i);
        }
    }

    /** The class registered under genericClass's name, else genericClass itself. */
    public static Class<?> getConcreteClass(Class<?> genericClass) {
        Class<?> concreteClass = appContext.concreteClasses.get(genericClass.getName());
        return concreteClass != null ? concreteClass : genericClass;
    }
}
