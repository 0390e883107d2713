/*
 * Holds the key string that XmailActivity uses both to RSA-encrypt its request and to decrypt the
 * service reply. The key is chosen once, when the class is first initialised. The static block
 * reads the releaseType string resource through BaseApplication.getInstance(), so that instance
 * must be usable at the moment RsaKeys is first touched.
 */
package com.valnorix.cplusschool.xmail;

import com.valnorix.cplusschool.Utils.BaseApplication;

import edu.cn.sdcetCSchool.R;

/**
 * 存储RSA公钥
 */

public class RsaKeys {
    /**
     * Assigned once, by the static block below, to one of two Base64 strings. It is not final, so
     * readers see whatever value was last stored.
     */
    public static String publicKey;
    static {
        // Only an exact, case-sensitive match of the resource text with "5" selects the first
        // string. Any other resource value falls to the else branch.
        if("5".equals(BaseApplication.getInstance().getString(R.string.releaseType))){
            //大公钥
            publicKey = "MIIEIjANBgkqhkiG9w0BAQEFAAOCBA8AMIIECgKCBAEAnyFhib+gCVdJcDK7fte3hbt5rLu56dmIwu2LwqNszoq1QsubE6U6Nb31FSI4vgIFZ8IFh//joSbTVnWIw0RHeIfrb65bAyQmNqtUP7IiS8w67WaXzkuTkr/pTQAX+aTvrAEbS7AxS+AYYl7ZIKpG9jupEI91sALMFyeB5jl5mcTFu7xam8vTpe5FhVKq99gls5LB35sh9fFAxJVtxUx8TP1ut6Om50pmYp0+aCOChd0lFlxeSvNWQZ4SlhPvgz8deSbi99b1UDNt6JjNwm3yn8Fd6OfvA1r4UgCxpwusiSIiVDf1jUa2+CLjFh6xdSGNP+CKyPJe7ZlamgPGwwa4G3RJCYtuZYgUHSQvwA6hamk2W0aZ6c68fSxUZbKSic0n7MdxfYQSqP5nIDtJO1RJDUap/jy9d9MEzqhW1apzRxkPuliwAFleqyTlc2u+fUlfIMNluyEDr/K3Vvbcw4qNcJ9Ux7XciBbWTXoD2FL9Ns00izXOmod31lROZjDT5AKy9aa001IIQoz1J9g4/aZu5T13Hr5gUqcByFgmCms5H/3Ar23TIdChy80kUU39XxtJePS5Pi9p3i3y16Pp6ilFQH5z7ApkEwuCcM9nvy4Ct8EYV2DpW1RzPXiexsUbw4pVUhYqzjNnB1pLjpeyEVnwyQ/jjtw2imefvNty5nWMbkSzi8wdlIdRg30lR0YHgXTFDRMCjCTJGpPWioBXCcgipzscrWuBLaBslw0/a/LSmNl+twAMLOqI4c1y7nh/n45rmpai2beRXMY98Dap4xUgXiQoysWImqm8KGUngnHM/IK6K+1aLA3bZh1kDwSdk/ZpdClNrmHitfo+G4LLx+E+876gLuLBa7UO/c0Lt6A+nyOFx1Xr7zqcz8zGarIiePUfPXuHB31QJQZ+Z83sZtQuQbDt/ZNUnGnZx9xrTErIxUsL/ulbdz4fY8/oWdf72sfbJPXEz+A1lKXaoZ36ohiDV4G9fpHxN8gMzoCINmi+hMaxsohE97CqGfYOxCrJqxwXks2+rsaoHapcP7lk0GgeOUeLBQHpGzg2M13eQXBwPf6lEZeviInO2xsYjHaUdSinCfqibgW9Xpsx14FhDTH4uOumzYI2u7t3KLENKWSa0NP6azb24wekG1ixxbJKMfIC7btjXYrJxZAUIgXfWAWxnbQaF2nh0EGu+Xu+Yy++wQrgAPXF8XGyCOkvr3OlYgyQH3CECHDcWNC4p70kFhhS0me3KWw5Vk+DyuWByJWFhCHZ3ipKZDTVgT3NLwRkKleq1+/0m3Gx2cTGixR4i97EabVLq66yaqhYm3LsbeEBBN7VZwL1YHWJ0P9+P2NCwjYKRJoEfVCuBeqhA5JXAwSTlwIDAQAB";
        }else{
            //小公钥
            publicKey = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAmhpx6CWWetzGoCg3GRKIs392zl468Zvc07+sQN4CGlwqKCW0iAju/ulkP4Kz0J1ae3cbcaHMIJ22ziMJYq2o5g3VN/JSDos5a+XxBVUQTsgKrmmoS0X7IzHoPF+QbdnIhITbjNMeP36oeDgDjaYUOGlnEiqgL2bRiN4Cv6u3K5XAw4cxU5JNCBUMpYthHiMq8tDDKO7XRsa7kedcmmt8LaZ5Y+XpNWI8LDn997Q982IxTSjl8R/cXzD6ma90Msd3cM00wD1WZc7aczCd5KCgJlJpQ1WHWLLSUmimTFS6HGDcmxAeO99/epcO5INBev0kgh3476LWgvkZeTwOnqbH+99/YBCYuJhMfM7Bo9XFWzZRqNnoggo22JyjEouIb7RCDnQmdspFzG8jF2Bc2J7KPETQ4RvWhRzVlEvNB0WkaVCQTX1NW/r0/NxLYUVte1WrpTo7c7sHvcKmjdq+NRGyn9XBB9WqCWeTyjhNw52PGafFh7WMC8sNgwco1hO3y0ulhZLtSA46zvMwT9zNohbiiFbnxoE30rsvyRPH3fAkZX37MOvFVMRrmRJCmkUbAaUtjsSPWOrQ1vKilRKm57lWDZKWJqZ2X2a1AzbIm9HAucHzu+2bEziTgzKMFAMaZSzFj0a0XRhRJ0p474u7TkeIeoqa9jCpLsERi8zEski97jMCAwEAAQ==";
        }
    }
}
