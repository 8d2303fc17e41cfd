// Stand-in for the maker's uploader client (mtuploader): an upload token, its lines in the order
// to try them.
package com.renvozo.mtuploader.bean;

import java.util.List;

public class MtTokenBean {
    private List<String> order;
    private MtTokenItem qiniu;
    private MtTokenItem mtyun;

    public List<String> getOrder() {
        return order;
    }

    public MtTokenItem getQiniu() {
        return qiniu;
    }

    public MtTokenItem getMtyun() {
        return mtyun;
    }
}
