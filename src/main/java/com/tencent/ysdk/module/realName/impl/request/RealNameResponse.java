/*
 * Converts the real-name reply's server codes into the result codes the SDK reports.
 */
package com.tencent.ysdk.module.realName.impl.request;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.JsonWrapper;

public class RealNameResponse extends BaseResponse{

	public RealNameResponse() {
		// keeps a reference to the hotfix class
		Class<Fix> fixClass = Fix.class;
	}

	@Override
	public void handleResponse(JsonWrapper jsonRsp) {
		super.parseCommon(jsonRsp);
		// Only a return code of 1 goes through the mapping. Any other return code, 0 included,
		// forces bizCode to 0.
		if(1 == retCode){
			ChannelLog.info("YSDK_RealName", jsonRsp.toString());
			// maps the server's error code to the SDK's result code
			switch (this.bizCode) {
			// For example, 32 and 104 both become 103001, 100 becomes 6, and an unlisted code such
			// as 7 becomes 100105.
			case 5:
				this.bizCode = 1;
				break;
			case 6:
				this.bizCode = 2;
				break;
			case 32:
			case 104:
				this.bizCode  = 103001;
				break;
			case 100:
				this.bizCode = 6;
				break;
			case 101:
				this.bizCode = 3;
				break;
			case 102:
				this.bizCode = 4;
				break;
			case 103:
				this.bizCode = 5;
				break;
			default:
				this.bizCode = 100105;
				break;
			}
			// Appends the mapped code to the message text. For example, "fail" with server code 5
			// becomes "fail1".
			this.message = this.message.toString() + this.bizCode;
		}else{
			this.bizCode = 0;
		}
	}

}
