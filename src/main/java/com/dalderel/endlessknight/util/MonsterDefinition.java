/*
 * Reads monster texture names and display names from a semicolon-separated CSV asset into a shared
 * static list. The first row is treated as a header and skipped. Each call to init appends to the
 * list, so calling it twice duplicates every monster.
 */
package com.dalderel.endlessknight.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.csv.CSVParser;
import com.dalderel.endlessknight.csv.CSVReader;

public class MonsterDefinition {

    /**
     * Filled only by init and read by EncounterBuilder; it stays empty until init has run.
     */
    public static final Array<MonsterDefinition> monsterDefinitions = new Array<MonsterDefinition>();

    public final String textureName;
    public final String monsterName;

    public MonsterDefinition(String textureName, String monsterName) {
        this.textureName = textureName;
        this.monsterName = monsterName;
    }

    public static void init() {
        try {
            CSVParser parser = new CSVParser(';');
            CSVReader reader = new CSVReader(Gdx.files.internal("csv/enemies.csv").reader(), parser);
            String[] nextLine;
            int row = 0;
            
            while ((nextLine = reader.readNext()) != null) {
                if (row > 0) {
                    // Rows with fewer than two columns or an empty name are skipped; the texture
                    // column is not checked.
                    if (nextLine.length > 1 && nextLine[1] != null && !nextLine[1].isEmpty()) {
                        monsterDefinitions.add(new MonsterDefinition(nextLine[0], nextLine[1]));
                    }
                }

                row++;
            }
        } catch (Exception e) {
            // Read errors are printed and swallowed, and any rows added before the error stay in
            // the list.
            e.printStackTrace();
        }
    }

}
