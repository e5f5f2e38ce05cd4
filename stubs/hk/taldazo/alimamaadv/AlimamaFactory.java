// Stands in for the Alimama banner plug-in: the plain placeholder banner.
package hk.taldazo.alimamaadv;

public class AlimamaFactory extends hk.taldazo.adv.plain.PlainAdvFactory {
}
