/*
 * Two plain string fields, clause and plicy, each null until its setter runs; the getters return
 * them unchanged.
 */
package cn.rennolor.scyh_account.model.app;

/**
 * The software agreement and the privacy policy texts.
 */
public class ClausePlicyModel {
    private String clause;
    private String plicy;

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public String getPlicy() {
        return plicy;
    }

    public void setPlicy(String plicy) {
        this.plicy = plicy;
    }
}
