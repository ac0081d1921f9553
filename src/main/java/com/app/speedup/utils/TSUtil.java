/*
 * Holds a list of address and prefix rules parsed from a per-country text file in the app's files
 * directory. A single lazily created instance loads the file named after the country saved in
 * preferences, if that file exists. saveTsContent writes new content, records the country and a
 * version in preferences, and reparses. Each non-empty line is split on "/" into an address string
 * and an integer prefix, and a line that fails to parse is skipped. Callers receive a copy of the
 * list, so later reloads leave lists already handed out unchanged.
 */
package com.app.speedup.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TSUtil {
    private static TSUtil tsUtil;
    private Context context;
    private List<TSRule> ruleList = new ArrayList<>();
    private String country = null;
    private String fileName = null;

    private TSUtil(Context context){
        this.context=context;
        this.country = Utils.getPreferences("TSCountry", context);
        init();
    }

    /**
     * Only the first call's context is kept and later contexts are ignored; synchronized so two
     * threads cannot create two instances.
     */
    public synchronized static TSUtil get(Context context){
        if(tsUtil==null){
            tsUtil=new TSUtil(context);
        }
        return tsUtil;
    }

    private void init(){
        // With an empty saved country nothing is loaded, and the rule list stays empty until
        // saveTsContent runs.
        if(country.length()>0) {
            fileName = country+".txt";
            try {
                File file = new File(context.getFilesDir(), fileName);
                if(file.exists()) {
                    initTsRule(fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized with getRuleList so a reader never sees the list mid-reload; clearing first
     * makes a reload replace the old rules rather than append to them.
     */
    private synchronized void initTsRule(String fileName) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        ruleList.clear();
        String line;
        while ((line = reader.readLine()) != null) {
            if(line.length() > 0) {
                try {
                    // Example: "x/24" gives address "x" and prefix 24; a line without "/" or with
                    // a non-numeric prefix throws, is caught below, and only that line is dropped.
                    String[] data = line.split("/");
                    TSRule rule = new TSRule(data[0], Integer.parseInt(data[1]));
                    ruleList.add(rule);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        reader.close();
    }

    public static class TSRule{
        public TSRule(String ip,int prefix){
            this.ip = ip;
            this.prefix = prefix;
        }
        public String ip;
        public int prefix;
    }

    /**
     * Returns a copy, so a caller may change it without touching the stored rules.
     */
    public synchronized List<TSRule> getRuleList() {
        return new ArrayList<>(ruleList);
    }

    public void saveTsContent(String version,String country,String rawContent){
        try {
            // Content under 100 characters is ignored entirely: neither preferences nor the file
            // change.
            if(rawContent.length()<100){
                return;
            }
            Utils.setPreferences("updateTime",version, context);
            Utils.setPreferences("TSCountry",country, context);
            File file = new File(context.getFilesDir(), country+".txt");
            FileWriter writer = new FileWriter(file);
            writer.write(rawContent);
            writer.close();
            // The rules are then reparsed from the file just written, so memory matches what init
            // would load on the next start.
            fileName = country+".txt";
            initTsRule(this.fileName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String readFromAsset() {
        StringBuilder content = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
        } catch (IOException e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        return content.toString();
    }

}
