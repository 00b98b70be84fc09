// Stands in for the Vallania ad SDK's flow context (exists nowhere in the project), the type that
// IComponent.execute receives. No flow runs in this build, so it holds nothing.
package com.vallania.sdk.flow.context

class FlowContext
