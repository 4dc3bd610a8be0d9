/* Stand-in for the Qiyu customer-service SDK's UnicornImageLoader (a service that can't be had
 * here): the loader type Unicorn.init takes; nothing calls into it here. */
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
