/*
 * Built from a login answer by the Pojo_AccountResponse constructor, or left empty by the
 * no-argument constructor and filled through the setters. Every getter returns its field
 * unchanged. The answer's password and vip are not copied here, and sex keeps the answer's integer
 * gender as it stands.
 */
package cn.rennolor.scyh_account.model.account;

/**
 * The logged-in account as the app keeps it. ScyhAccountLib.refreshAccount sets fields by these names.
 */
public class AccountModel {
    private String id;
    private String account;
    private String phone;
    private String email;
    private String nickname;
    private String sign;
    private int sex;
    private String avator;

    /**
     * Leaves every string field null and sex 0 until the setters run.
     */
    public AccountModel() {
    }

    /**
     * Reads the response with no null check, so a null response throws a NullPointerException at
     * the first read.
     */
    public AccountModel(Pojo_AccountResponse response) {
        id = response.getId_();
        account = response.getAccount_();
        // the account name is the phone number
        phone = response.getAccount_();
        email = response.getEmail_();
        nickname = response.getNick_name_();
        sign = response.getSign_();
        sex = response.getGender_();
        avator = response.getPortrait_();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }
}
