// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open): a small stand-in, not the library.
// The sign-in (authorization) request and its reply.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Authorization {
    public static final int TYPE = 2;

    private Authorization() {
    }

    public static class Request extends BaseReq {
        /** Comma-separated permissions asked for. */
        public String scope;
        /** Returned unchanged in the Response. */
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Response extends BaseResp {
        /** The code to exchange for a token (null unless successful). */
        public String authCode;
        public String state;
        public String grantedPermissions;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
