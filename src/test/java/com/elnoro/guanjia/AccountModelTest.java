/*
 * Calls the login and registration models directly, with no screen. A registered user logs in, and
 * the saved login makes the user-info request answer for that user. A wrong password or a wrong
 * SMS code comes back as a non-zero answer code.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.login.model.entity.UserInfo;
import com.elnoro.guanjia.module.main.me.model.entity.UserMsgBean;
import com.elnoro.guanjia.util.LMGJUser;

import org.junit.Test;

/** The account models against the stand-in: code, register, login, the token sent back. */
public class AccountModelTest extends AppTestBase {

    @Test
    public void registeredUserLogsInAndTheTokenIdentifiesHim() {
        register("13911110001", "abc123");
        APIResponse<UserInfo> login = LoginModel.login("13911110001", "abc123");
        assertEquals(0, login.code);
        // getUserInfo takes no arguments, so the user it answers for can only come from this saved
        // login.
        LMGJUser.saveCurrentUserForLocal(login.data);

        APIResponse info = LoginModel.getUserInfo();
        assertEquals(0, info.code);
        assertEquals("13911110001", ((UserMsgBean) info.data).mobile);
    }

    @Test
    public void wrongPasswordAndWrongCodeAreApiErrors() {
        register("13911110002", "abc123");
        assertNotEquals(0, LoginModel.login("13911110002", "nope99").code);

        RegisterModel.sendSms("13911110003", RegisterModel.VALUE_TYPE_REGISTER);
        // The sent code is never read back, so this made-up code cannot match it and registration
        // must fail.
        APIResponse wrongCode = RegisterModel.register("13911110003", "abc123", "abc123", "000000x", "yes", "8888");
        assertNotEquals(0, wrongCode.code);
    }
}
