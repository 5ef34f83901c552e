/*
 * Writes export text into a file under the app cache directory, and reads a JSON file back into a
 * list of ProjectDto objects with Gson.
 */
package com.garrirex.projectmanager.utils;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.transfert.dtos.ProjectDto;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class FileUtils {

    private static final String EXPORT_FOLDER = "exports";

    /**
     * Creates the exports folder under the cache directory on first use. It then writes the
     * string's bytes in the platform default charset, replacing any file of the same name, and
     * returns the File to the caller.
     */
    public static File createCacheFile(String exportString, String fileName) throws Exception {
        File exportFolder = new File(ProjectManager.context.getCacheDir(), EXPORT_FOLDER);
        if (!exportFolder.exists()) {
            exportFolder.mkdir();
        }

        File outputFile = new File(exportFolder, fileName);
        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        fileOutputStream.write(exportString.getBytes());
        fileOutputStream.close();

        return outputFile;
    }

    public static List<ProjectDto> importTransferObject(String fileName) throws IOException {
        File file = new File(fileName.replace("file://", ""));
        StringBuilder jsonBuilder = new StringBuilder();
        String line;

        BufferedReader br = new BufferedReader(new FileReader(file));
        // readLine strips line breaks, which JSON does not need between tokens.
        while ((line = br.readLine()) != null) {
            jsonBuilder.append(line);
        }
        br.close();
        String jsonImport = jsonBuilder.toString();

        // The anonymous TypeToken subclass keeps the generic List<ProjectDto> type, which Gson
        // needs to build ProjectDto elements.
        Type projectDtoListType = new TypeToken<List<ProjectDto>>() {
        }.getType();

        Gson gson = new Gson();
        return gson.fromJson(jsonImport, projectDtoListType);
    }
}
