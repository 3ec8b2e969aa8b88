/*
 * Gson model of one page of languages. nextPage and previousPage are Integer, so an absent key
 * stays null, while totalCount and pageSize fall back to 0.
 */
package com.jalteto.kiorasdk.models.languages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of audio languages, paged like GenresDTO.
 */
public class LanguageDTO {

    @SerializedName("previousPage")
    @Expose
    public Integer previousPage;
    @SerializedName("nextPage")
    @Expose
    public Integer nextPage;
    @SerializedName("totalCount")
    @Expose
    public int totalCount;
    @SerializedName("pageSize")
    @Expose
    public int pageSize;
    @SerializedName("languages")
    @Expose
    public List<Language> languages = null;

    public List<Language> getLanguages() {
        return languages;
    }

    public Integer getNextPage() {
        return nextPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
