package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * The stored accounts.
 */
public class Users {
    private final List<User> mUsers = new ArrayList<>();
    private long mNextUid = 10000001;

    public synchronized User create(String nickName, String avatar) {
        User user = new User();
        user.uId = mNextUid++;
        user.idNum = String.valueOf(user.uId);
        user.nickName = nickName;
        user.avatar = avatar;
        user.token = UUID.randomUUID().toString();
        mUsers.add(user);
        return user;
    }

    public synchronized User byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : mUsers) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byMobile(long mobile) {
        if (mobile <= 0) {
            return null;
        }
        for (User user : mUsers) {
            if (user.mobile == mobile) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byIdNum(String idNum) {
        for (User user : mUsers) {
            if (user.idNum.equals(idNum)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byUid(long uId) {
        for (User user : mUsers) {
            if (user.uId == uId) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byOpenKey(String openKey) {
        for (User user : mUsers) {
            if (openKey.equals(user.openKey)) {
                return user;
            }
        }
        return null;
    }

    public synchronized Collection<User> all() {
        return new ArrayList<>(mUsers);
    }
}
