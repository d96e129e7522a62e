package cn.galvilio.icdevicemanager.common;

/**
 * Body values from a weighing and the user's profile.
 * <p>
 * BMI is the standard weight / height² (kg/m²). The scale maker's body-composition formulas are
 * not available, so the other values are a plain stand-in built on published general-population
 * equations, from the impedance adc (ohm), sex, age, weight (kg) and height (cm):
 * <ul>
 * <li>fat-free mass FFM = -4.104 + 0.518 H²/R + 0.231 W + 0.130 Xc + 4.229 (men), Kyle et al.
 * 2001, with the reactance Xc taken as a typical 60 ohm;</li>
 * <li>body fat = W - FFM; body water = 73 % of FFM; bone mass = 5.5 % of FFM; muscle = FFM less
 * bone; protein = FFM less water and bone;</li>
 * <li>skeletal muscle = 0.401 H²/R + 3.825 (men) - 0.071 age + 5.102, Janssen et al. 2000;</li>
 * <li>BMR = 370 + 21.6 FFM kcal (Katch-McArdle);</li>
 * <li>subcutaneous fat = 85 % of body fat; visceral fat level = body fat % / 2 - 3 + age / 20
 * (at least 1); physical age = age + (body fat % - 15 men / 23 women) / 2.</li>
 * </ul>
 * Without an impedance (adc 0) these are 0. The second argument, the body-fat algorithm type and
 * the people type do not change the stand-in. Percentages are of the body weight, to one decimal.
 */
public class ICAlgorithmManager {

    public static double getBMI(double weightKg, int height, int bfaType, int peopleType) {
        if (height <= 0) {
            return 0;
        }
        double meters = height / 100.0;
        return round1(weightKg / (meters * meters));
    }

    public static double getBodyFatPercent(int adc, int unused, int sex, int age, double weightKg, int height, int bfaType, int peopleType) {
        double ffm = fatFreeMass(adc, sex, weightKg, height);
        return ffm == 0 ? 0 : percent(weightKg - ffm, weightKg);
    }

    public static double getSubcutaneousFatPercent(int adc, int unused, int sex, int age, double weightKg, int height, int bfaType, int peopleType) {
        return round1(getBodyFatPercent(adc, unused, sex, age, weightKg, height, bfaType, peopleType) * 0.85);
    }

    public static double getVisceralFat(int adc, int unused, int sex, int age, double weightKg, int height, int bfaType, int peopleType) {
        double fat = getBodyFatPercent(adc, unused, sex, age, weightKg, height, bfaType, peopleType);
        return fat == 0 ? 0 : Math.max(1, Math.round(fat / 2 - 3 + age / 20.0));
    }

    public static double getMusclePercent(int adc, int unused, int sex, int age, double weightKg, int height, int bfaType, int peopleType) {
        return percent(fatFreeMass(adc, sex, weightKg, height) * (1 - 0.055), weightKg);
    }

    public static int getBMR(int adc, int unused, int sex, int age, double weightKg, int height, int bfaType, int peopleType) {
        double ffm = fatFreeMass(adc, sex, weightKg, height);
        return ffm == 0 ? 0 : (int) Math.round(370 + 21.6 * ffm);
    }

    public static double getBoneMass(int adc, int unused, int sex, int age, double weightKg, int height, int bfaType, int peopleType) {
        return round1(fatFreeMass(adc, sex, weightKg, height) * 0.055);
    }

    public static double getMoisturePercent(int adc, int unused, int sex, int age, double weightKg, int height, int bfaType, int peopleType) {
        return percent(fatFreeMass(adc, sex, weightKg, height) * 0.73, weightKg);
    }

    public static Integer getPhysicalAge(int adc, int unused, int sex, int age, double weightKg, int height, int bfaType, int peopleType) {
        double fat = getBodyFatPercent(adc, unused, sex, age, weightKg, height, bfaType, peopleType);
        return fat == 0 ? 0 : (int) Math.round(age + (fat - (isMale(sex) ? 15 : 23)) / 2);
    }

    public static double getProtein(int adc, int unused, int sex, int age, double weightKg, int height, int bfaType, int peopleType) {
        return percent(fatFreeMass(adc, sex, weightKg, height) * (1 - 0.73 - 0.055), weightKg);
    }

    public static double getSkeletalMuscle(int adc, int unused, int sex, int age, double weightKg, int height, int bfaType, int peopleType) {
        if (adc <= 0 || weightKg <= 0) {
            return 0;
        }
        double smm = 0.401 * height * height / adc + (isMale(sex) ? 3.825 : 0) - 0.071 * age + 5.102;
        return percent(smm, weightKg);
    }

    /** Fat-free mass in kg, kept within 0..weight; 0 without an impedance. */
    private static double fatFreeMass(int adc, int sex, double weightKg, int height) {
        if (adc <= 0 || weightKg <= 0 || height <= 0) {
            return 0;
        }
        double ffm = -4.104 + 0.518 * height * height / adc + 0.231 * weightKg + 0.130 * 60 + (isMale(sex) ? 4.229 : 0);
        return Math.max(0, Math.min(weightKg, ffm));
    }

    private static boolean isMale(int sex) {
        return sex == 0;
    }

    private static double percent(double part, double whole) {
        return whole <= 0 ? 0 : round1(part / whole * 100);
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
