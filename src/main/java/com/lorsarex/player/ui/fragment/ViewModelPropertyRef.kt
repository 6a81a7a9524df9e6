/*
 * Hand-written property reference to PlayFragment.viewModel. get and set read and write the field
 * on the PlayFragment passed as receiver, while owner, name and signature describe that property
 * to Kotlin reflection.
 */
package com.lorsarex.player.ui.fragment

import com.lorsarex.player.viewmodel.PlayViewModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class ViewModelPropertyRef(fragment: PlayFragment?) :
        MutablePropertyReference0
            (fragment) {
    override fun getOwner(): KDeclarationContainer {
        return PlayFragment::class
    }

    override val name: String
        get() = "viewModel"

    override fun getSignature(): String {
        return "getViewModel()Lcom/lorsarex/player/viewmodel/PlayViewModel;"
    }

    override fun get(): Any {
        return (this.receiver as PlayFragment).viewModel
    }

    // A null value or any type other than PlayViewModel makes the cast throw.
    override fun set(value: Any?) {
        (this.receiver as PlayFragment).viewModel = value as PlayViewModel
    }
}
