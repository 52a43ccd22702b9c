/*
 * Holds enemy name and texture pairs in a shared static list filled from csv/enemies.csv.
 * loadEnemies skips the header row and any row whose second column is missing or empty. It appends
 * without clearing, so calling it twice lists every enemy twice. Any read or parse error is
 * printed and ends loading, keeping the rows already added.
 */
package com.dalderel.endlessknight.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.parsing.DelimitedLineReader;
import com.dalderel.endlessknight.parsing.Delimiter;

public class EnemyDefinition {
    public final String name, textureName;
    public static final Array<EnemyDefinition> enemies = new Array<>();

    public EnemyDefinition(String n, String t) {
        name = n;
        textureName = t;
    }

    public static void loadEnemies() {
        int counter = 0;
        try {
            Delimiter delimiter = new Delimiter(';');
            DelimitedLineReader dlr = new DelimitedLineReader(Gdx.files.internal("csv/enemies.csv").reader(), delimiter);

            while (true) {
                String[] line = dlr.readFields();
                if (line == null)
                    break;
                if (counter > 0 && line.length > 1 && line[1] != null && !line[1].isEmpty()) {
                    enemies.add(new EnemyDefinition(line[0], line[1]));
                }
                counter++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
