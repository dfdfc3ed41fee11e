package uni.star.simple.net.bean;

/**
 * One search keyword of the local history (greenDAO table SEARCH_HISTORY_BEAN); it may be null.
 */
public class SearchHistoryBean {

    private String keyWord;

    /**
     * SearchHistoryBeanDao.readEntity builds rows with this constructor.
     */
    public SearchHistoryBean(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
