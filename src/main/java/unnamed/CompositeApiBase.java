/*
 * Abstract type that gathers a long list of injector and entry-point interfaces into one supertype
 * and declares no members of its own. Code holding an instance can treat it as any one of those
 * interfaces.
 */
package unnamed;

/**
 * Each concrete subclass must implement every abstract method inherited from these interfaces,
 * including onLocationSelected from LocationSelectionListener. Adding or removing an interface
 * here changes what each subclass must provide and which casts to that interface succeed.
 */
public abstract class CompositeApiBase implements
        FragmentInjector1, FragmentInjector2, FragmentInjector3, FragmentInjector4, FragmentInjector5,
        FragmentInjector6, FragmentInjector7, FragmentInjector8, FragmentInjector9, FragmentInjector10,
        FragmentInjector11, FragmentInjector12, FragmentInjector13, FragmentInjector14, FragmentInjector15,
        FragmentInjector16, FragmentInjector17, FragmentInjector18, FragmentInjector19, FragmentInjector20,
        FragmentInjector21, FragmentInjector22, FragmentInjector23, FragmentInjector24, FragmentInjector25,
        FragmentInjector26, FragmentInjector27, FragmentInjector28, FragmentInjector29, FragmentInjector30,
        FragmentInjector31, FragmentInjector32, FragmentInjector33, FragmentInjector34, FragmentInjector35,
        FragmentInjector36, FragmentInjector37, FragmentInjector38, FragmentInjector39, FragmentInjector40,
        FragmentInjector41, FragmentInjector42, FragmentInjector43, FragmentInjector44, FragmentInjector45,
        FragmentInjector46, FragmentInjector47, FragmentInjector48, FragmentInjector49, FragmentInjector50,
        FragmentInjector51, FragmentInjector52, FragmentInjector53, FragmentInjector54, FragmentInjector55,
        FragmentInjector56, FragmentInjector57, FragmentInjector58, FragmentInjector59, FragmentInjector60,
        FragmentInjector61, FragmentInjector62, LocationSelectionListener, FragmentInjector63, FragmentInjector64,
        FragmentInjector65, FragmentInjector66, FragmentInjector67, FragmentInjector68, FragmentInjector69,
        FragmentInjector70, FragmentInjector71, FragmentInjector72, FragmentInjector73, FragmentInjector74,
        FragmentInjector75, FragmentInjector76, FragmentInjector77, FragmentInjector78, FragmentInjector79,
        FragmentInjector80, FragmentInjector81, FragmentInjector82, FragmentInjector83, FragmentInjector84,
        FragmentInjector85, FragmentInjector86, FragmentInjector87, FragmentInjector88, FragmentInjector89,
        FragmentInjector90, FragmentInjector91, FragmentInjector92, FragmentInjector93, FragmentInjector94,
        FragmentInjector95, FragmentInjector96, FragmentInjector97, FragmentInjector98, FragmentInjector99,
        FragmentInjector100, FragmentInjector101, FragmentInjector102, FragmentInjector103, FragmentInjector104,
        FragmentInjector105, FragmentInjector106, FragmentInjector107, FragmentInjector108, FragmentInjector109,
        FragmentInjector110, FragmentInjector111, FragmentEntryPoints.ViewModelEntryPoint,
        ViewEntryPoints.ViewBuilderEntryPoint, FragmentInjector112 {

}
