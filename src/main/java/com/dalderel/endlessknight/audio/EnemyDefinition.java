package com.dalderel.endlessknight.audio;

import c.a.a.i;

import com.badlogic.gdx.utils.a_2;
import com.dalderel.endlessknight.parsing.DelimitedLineReader;
import com.dalderel.endlessknight.parsing.Delimiter;

public class EnemyDefinition {
    public final String name, textureName;
    public static final a_2<EnemyDefinition> enemies = new a_2<>();

    public EnemyDefinition(String n, String t) {
        name = n;
        textureName = t;
    }

    /**
     * Skips the first row and any row whose column 1 is missing or empty. An exception is printed
     * rather than rethrown, and it stops reading the rest of the file.
     */
    public static void loadEnemies() {
        int counter = 0;
        try {
            Delimiter delimiter = new Delimiter(';');
            DelimitedLineReader dlr = new DelimitedLineReader(i.e.b("csv/enemies.csv").s(), delimiter);

            while (true) {
                String[] line = dlr.readFields();
                if (line == null)
                    break;
                if (counter > 0 && line.length > 1 && line[1] != null && !line[1].isEmpty()) {
                    enemies.c(new EnemyDefinition(line[0], line[1]));
                }
                counter++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
