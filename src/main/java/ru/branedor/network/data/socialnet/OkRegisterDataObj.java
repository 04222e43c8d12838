/*
 * Converts this network's registration data using only the common email, login and sex fields.
 */
package ru.branedor.network.data.socialnet;

import ru.branedor.domain.data.register.SocialNetRegisterData;

public class OkRegisterDataObj extends SocialNetRegisterDataObj {
    @Override
    public SocialNetRegisterData transform() {
        return fillData(new SocialNetRegisterData());
    }
}
