/*
 * Callback whose parse step returns the decoded text unchanged, so only reading the body or the
 * charset decode can fail before onSuccess.
 */
package unnamed;

public abstract class StringCallback extends HttpCallback {

    @Override
    public Object parse3(String data) throws Exception {
        return parseString(data);
    }

    public StringCallback() {
        responseType = String.class;
    }

    public StringCallback(String encode){
        super(encode);
        responseType = String.class;
    }

    public String parseString(String data)throws Exception {
        return  data;
    }

}
